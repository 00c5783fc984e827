package com.selvezo.ihome.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Base of the list adapters: holds the context and the item list (by reference, may be null),
 * an item-click listener for the subclasses to call, and a content observer told the item count
 * whenever the data set changes.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> data;
    protected OnClickListener onClickListener;
    private ContentObserVer contentObserver;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyContentObserver();
            }
        });
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    /** The item at position, or null when there is none (e.g. an extra footer cell). */
    public T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) return null;
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** Replaces the list and redraws. */
    public void notifyDataSetChanged(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** With isRefresh replaces the list, else appends to it (or adopts it when none is held). */
    public void notifyDataSetChanged(List<T> data, boolean isRefresh) {
        if (isRefresh || this.data == null) {
            if (data != null) this.data = data;
        } else if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Sets the observer and tells it the current count at once. */
    public BaseRecyclerAdapter<T> setContentObserver(ContentObserVer contentObserver) {
        this.contentObserver = contentObserver;
        notifyContentObserver();
        return this;
    }

    private void notifyContentObserver() {
        if (contentObserver != null) contentObserver.notify(getItemCount(), data);
    }

    public interface OnClickListener {
        /** data is the tapped item (or, for some adapters, the whole list). */
        void onClick(int position, Object data);
    }

    public interface ContentObserVer {
        /** size is the adapter's item count after the change. */
        void notify(int size, Object data);
    }
}
