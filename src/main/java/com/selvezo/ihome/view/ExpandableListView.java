package com.selvezo.ihome.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ExpandableListView as tall as all its shown rows, for use inside a scrolling parent.
 */
public class ExpandableListView extends android.widget.ExpandableListView {

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
