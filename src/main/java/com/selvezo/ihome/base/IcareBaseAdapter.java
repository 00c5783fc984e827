/*
 * Gives ListView-style lists a generic adapter that holds a list of items and hands row building
 * and binding to a ViewHolder subclass. getView creates a holder and its view only when no
 * recycled view is given, stores the holder in the view's tag, and calls the holder to bind the
 * row on every call.
 */
package com.selvezo.ihome.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class IcareBaseAdapter<T> extends BaseAdapter {
    private List<T> data = new ArrayList<>();
    private Context context;

    public IcareBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // Replaces the empty default list; count and item lookups read this list directly, so it
        // must not be null.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row builds a holder and its view, and the holder is kept in the tag so a recycled
        // row can get it back without building again.
        if (convertView == null) {
            viewHolder = createdViewHolder();
            convertView = viewHolder.createdView(context, parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so viewCreated must set every field of the
        // row and leave no old values behind.
        viewHolder.viewCreated(convertView, position);
        return convertView;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Swaps in the new list by reference, then tells the list view to redraw.
     */
    public void notifyDataSetChanged(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    public abstract IcareBaseAdapter<T>.ViewHolder createdViewHolder();

    public abstract class ViewHolder {

        public abstract View createdView(Context context, ViewGroup parent);

        public abstract void viewCreated(View view, int position);
    }


}
