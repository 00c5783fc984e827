package com.selvezo.ihome.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over a list of items whose page views the subclass makes in instantiateItem; pages
 * are removed from the container when destroyed.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    protected Context context;
    protected List datas;

    public BasePagerAdapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
