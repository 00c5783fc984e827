package com.selvezo.ihome.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView with an empty view: the empty view shows in its place while the adapter has no
 * items, and follows every change of the adapter's data.
 */
public class CustomRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private View emptyView;
    private RecyclerView.Adapter adapter;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Replaces the empty view; it shows only while the adapter is empty. */
    public void setEmptyView(View view) {
        if (emptyView != null) removeView(emptyView);
        emptyView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        checkEmpty();
    }

    /** Sets the adapter with a layout manager; null gives a vertical list. */
    public void setAdapter(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null) return;
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }
}
