/*
 * Builds one indicator tab in code: a title centred in a RelativeLayout and a badge anchored to
 * it. The constructor is package-private, so tabs are created inside this package. The indicator
 * can recolour the title through setTitleColor, while callers reach the badge through getMsgView
 * to fill and show it.
 */
package com.selvezo.ihome.view.indicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One tab of a ViewPagerIndicator: a centred title with a MsgView badge at its top right (the
 * badge's layout params are RelativeLayout ones). The badge starts hidden.
 */
public class Tab extends RelativeLayout {
    private final TextView title;
    private final MsgView msgView;

    Tab(Context context, String text) {
        super(context);
        title = new TextView(context);
        // RelativeLayout rules refer to siblings by id, so the title needs one for the badge's
        // RIGHT_OF and ALIGN_TOP rules.
        title.setId(View.generateViewId());
        title.setText(text);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);

        msgView = new MsgView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The side padding is 4 dp turned into pixels, for example 8 px at density 2, so the
        // count's digits keep off the badge's edges.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        msgView.setPadding(padding, 0, padding, 0);
        msgView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RIGHT_OF, title.getId());
        badgeParams.addRule(ALIGN_TOP, title.getId());
        addView(msgView, badgeParams);
    }

    public MsgView getMsgView() {
        return msgView;
    }

    void setTitleColor(int color) {
        title.setTextColor(color);
    }
}
