package com.selvezo.ihome.adapter.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable (at its own height) under each row of a vertical list, inset by
 * padding on both sides; the last row gets one only when asked.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int padding;
    private final boolean showLast;

    public DividerItemDecoration(Context context, Drawable divider) {
        this(divider, 0, false);
    }

    /** padding: the inset of the divider from the left and right edges, in pixels. */
    public DividerItemDecoration(Context context, Drawable divider, int padding) {
        this(divider, padding, false);
    }

    /** showLast: also draw the divider under the last row. */
    public DividerItemDecoration(Context context, Drawable divider, boolean showLast) {
        this(divider, 0, showLast);
    }

    private DividerItemDecoration(Drawable divider, int padding, boolean showLast) {
        this.divider = divider;
        this.padding = padding;
        this.showLast = showLast;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
