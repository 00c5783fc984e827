/*
 * A pager adapter whose data list holds drawable resource ids, one full-size ImageView page per
 * id. Pages are built in instantiateItem and added straight to the container. Only the last page
 * reacts to a tap, which starts the login screen and finishes the hosting activity.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvezo.ihome.activity.LoginActivity;
import com.selvezo.ihome.base.BasePagerAdapter;

import java.util.List;

public class StartPageAdapter extends BasePagerAdapter {

    public StartPageAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource((Integer) datas.get(position));
        container.addView(mImageView);
        // With three ids, only page 2 (size - 1) gets the click handler.
        if (position == datas.size() - 1) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, or this cast throws ClassCastException on
                    // the tap.
                    Activity mActivity = (Activity) context;
                    mActivity.startActivity(new Intent(context,
                            LoginActivity.class));
                    mActivity.finish();
                }
            });
        }
        // getLayoutParams is non-null here only because addView above gave the child the
        // container's default params, so this block must stay after addView.
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mImageView.setLayoutParams(layoutParams);
        return mImageView;
    }

}
