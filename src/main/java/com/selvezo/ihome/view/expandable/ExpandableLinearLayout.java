package com.selvezo.ihome.view.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that starts closed (height 0) and animates its height between 0 and
 * the full height of its children. The full height is measured again on every layout pass, so
 * content that changes is picked up (refreshLayout asks for such a pass).
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private static final long DURATION = 300;
    private boolean expanded;
    private ValueAnimator animator;
    private float currentHeight;
    private int contentHeight;
    private SimpleExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = getMeasuredHeight();
        int height;
        if (animator != null) {
            height = (int) currentHeight;
        } else {
            height = expanded ? contentHeight : 0;
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void expand() {
        animateTo(true);
    }

    @Override
    public void collapse() {
        animateTo(false);
    }

    @Override
    public void toggle() {
        animateTo(!expanded);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setListener(SimpleExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to do here for a layout inside a RecyclerView: the size is measured on every pass,
     * so a reused layout never keeps a stale one.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    /** Measures the content again, e.g. after its rows changed. */
    public void refreshLayout() {
        requestLayout();
    }

    private int fullHeight() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return contentHeight;
    }

    /**
     * Opens or closes the layout, unless an animation is still running: a call made meanwhile is
     * ignored (the screens rely on this, e.g. an expand() and a collapse() in a row leave the
     * layout opening).
     */
    private void animateTo(final boolean open) {
        if (animator != null || open == expanded) return;
        final int start = getHeight();
        final int end = open ? fullHeight() : 0;
        expanded = open;
        currentHeight = start;
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentHeight = (float) animation.getAnimatedValue();
                requestLayout();
                if (listener != null) listener.onAnimationUpdated(start, end, currentHeight);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                requestLayout();
                if (listener == null) return;
                if (open) listener.onOpened();
                else listener.onClosed();
            }
        });
        animator.start();
    }
}
