package com.ixleto.library.chart.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the library's charts. Every constructor builds the chart through init(context, attrs);
 * start() begins drawing the data, which a chart does once it is on screen (isCover).
 */
public abstract class BaseChart extends View {

    public BaseChart(Context context) {
        this(context, null);
    }

    public BaseChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the chart's attributes and builds its paints. It runs inside the constructor, before
     * the subclass's field initializers.
     */
    public void init(Context context, AttributeSet attrs) {
    }

    /** Begins drawing the data; LineOnScrollChangeListener calls it again as the page scrolls. */
    public void start() {
    }

    protected float dip2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected float size2sp(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Whether some part of the view is on screen. */
    protected boolean isCover(View view) {
        return view.isShown() && view.getLocalVisibleRect(new Rect());
    }
}
