/*
 * Shows a list of payment choices, each row pairing the title at one index of titleArray with the
 * icon at the same index of imgRes and a selected or unselected marker. The adapter keeps the
 * selected index in its position field, which starts at 0. notifyAdapter changes that index and
 * redraws every row. A tap on a row is passed to the OnItemClickListener with the row index and
 * its ViewHolder. The adapter never moves the selection by itself, so the listener has to call
 * notifyAdapter for the marker to follow the tap.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;

public class PayWayAdapter extends BaseAdapter {

    private Context context;
    private String[] titleArray;
    /**
     * Must be at least as long as titleArray: getCount uses only titleArray's length, and getView
     * reads imgRes at the same index.
     */
    private int[] imgRes;
    /**
     * Index of the selected row. Because it starts at 0, the first row shows as selected until
     * notifyAdapter is called.
     */
    private int position = 0;
    private OnItemClickListener onItemClickListener;

    public PayWayAdapter(Context context, String[] titleArray, int[] imgRes) {
        this.context = context;
        this.titleArray = titleArray;
        this.imgRes = imgRes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null titleArray gives an empty list instead of a NullPointerException.
        return titleArray == null ? 0 : titleArray.length;
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers must work from the
     * row index.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated once per row and cached in the tag; a recycled convertView reuses its
        // cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_way, viewGroup, false);
            holder = new ViewHolder();
            holder.payWayRoot = convertView.findViewById(R.id.payWayRoot);
            holder.payWay = (TextView) convertView.findViewById(R.id.payWay);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.payWay.setText(titleArray[position]);
        Drawable drawable = context.getResources().getDrawable(imgRes[position]);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.payWay.setCompoundDrawables(drawable, null, null, null);
        // Both branches set the marker image, so a recycled row never keeps the marker from a row
        // it showed before.
        if (this.position == position) {
            holder.img.setImageResource(R.drawable.pay_selected);
        } else {
            holder.img.setImageResource(R.drawable.pay_normal);
        }
        final ViewHolder fHolder = holder;
        // The listener is set again on every bind, so it reports the index this row shows now, not
        // the index it was first created for.
        holder.payWayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, fHolder);
                }
            }
        });
        return convertView;
    }

    /**
     * For example, notifyAdapter(2) marks the third row and redraws all rows, which clears the
     * marker from the row selected before.
     */
    public void notifyAdapter(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ViewHolder holder);
    }

    public class ViewHolder {
        public ImageView img;
        public View payWayRoot;
        public TextView payWay;
    }
}
