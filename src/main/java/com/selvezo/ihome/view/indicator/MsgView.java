package com.selvezo.ihome.view.indicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An unread-count badge: text on a rounded fill with an optional stroke; with
 * setIsRadiusHalfHeight the corners are half the height, giving a circle or a pill.
 */
public class MsgView extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private boolean radiusHalfHeight;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A colour set in the layout (android:background) is the badge's fill.
        if (getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) getBackground()).getColor();
        }
        setBackground(background);
        refresh();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        refresh();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        refresh();
    }

    /** The stroke width in pixels. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        refresh();
    }

    public void setIsRadiusHalfHeight(boolean radiusHalfHeight) {
        this.radiusHalfHeight = radiusHalfHeight;
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    private void refresh() {
        background.setColor(backgroundColor);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(radiusHalfHeight ? getHeight() / 2f : 0);
        invalidate();
    }
}
