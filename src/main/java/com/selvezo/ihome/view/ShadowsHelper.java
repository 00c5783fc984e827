package com.selvezo.ihome.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The first-run guide: covers the screen with a dim layer holding a hint view (the "shadow")
 * placed at a target view, offset by the margins given. A tap removes the layer and tells the
 * listener, which may show the next step. isShaowFinished is false while a step is shown and
 * until the listener marks the guide finished.
 */
public class ShadowsHelper {
    private static ShadowsHelper instance;
    private final Activity activity;
    private boolean finished = true;
    private OnShadowEventListener listener;

    private ShadowsHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShadowsHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ShadowsHelper(activity);
        }
        return instance;
    }

    public boolean isShaowFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ShadowsHelper setOnShadowEventListener(OnShadowEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows shadow over a dim layer, at target's place on screen moved by params' margins.
     */
    public void showShadow(View target, final View shadow, FrameLayout.LayoutParams params) {
        finished = false;
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        layer.setClickable(true);
        int[] targetAt = new int[2];
        int[] contentAt = new int[2];
        target.getLocationInWindow(targetAt);
        content.getLocationInWindow(contentAt);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params);
        lp.leftMargin = targetAt[0] - contentAt[0] + params.leftMargin;
        lp.topMargin = targetAt[1] - contentAt[1] + params.topMargin;
        if (shadow.getParent() != null) ((ViewGroup) shadow.getParent()).removeView(shadow);
        layer.addView(shadow, lp);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(layer);
                if (listener != null) listener.onShadowRemoved(shadow);
            }
        });
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnShadowEventListener {
        void onShadowRemoved(View shadow);
    }
}
