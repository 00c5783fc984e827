/*
 * Lists DomainInfo entries numbered from 1, each with its display name, address and distance, and
 * highlights at most one selected entry in main_yellow. The selection is kept as a position index.
 * refreshIndex sets it and redraws, resetIndex clears it without redrawing, and getIndex reads it.
 * Row clicks go to the base class's onClickListener with the position and item.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.AddressInfo;
import com.selvezo.ihome.json.DomainInfo;

import java.util.List;

public class DomainAdapter extends BaseRecyclerAdapter<DomainInfo> {

    /**
     * 选中的选项
     */
    private int index = -1;

    public DomainAdapter(Context context, List<DomainInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_domain, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Numbering starts at one, e.g. position 0 with name "A" shows "1, A".
        viewHolder.title.setText(String.format("%s, %s", position + 1, getItem(position).getDisplayName()));
        AddressInfo addrInfo = getItem(position).getAddressInfo();
        // Without an address, both the subtitle and the distance stay blank; distance is shown
        // only together with an address.
        if (addrInfo != null) {
            viewHolder.subTitle.setText(String.format("%s%s", addrInfo.getDistrict(), addrInfo.getStreetLine()));
            viewHolder.distance.setText(String.format("%s公里", getItem(position).getDistance()));
        } else {
            viewHolder.subTitle.setText("");
            viewHolder.distance.setText("");
        }

        if (index == position) {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            viewHolder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
        } else {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.main_text_1));
            viewHolder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.main_text_1));
        }

        // The listener is attached only if onClickListener is set when the row is bound; rows
        // bound earlier get it only after they are bound again.
        if (onClickListener != null) {
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(position, getItem(position));
                }
            });
        }
    }

    /**
     * Out-of-range values are ignored and the old selection is kept, e.g. with 3 items,
     * refreshIndex(3) changes nothing.
     */
    public void refreshIndex(int index) {
        if (index >= 0 && index < getItemCount()) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns this for chaining. It does not redraw, so the old highlight stays on screen until
     * the next notify.
     */
    public DomainAdapter resetIndex() {
        this.index = -1;
        return this;
    }

    public int getIndex() {
        return this.index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        public TextView title;
        public TextView subTitle;
        public TextView distance;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subTitle);
            distance = (TextView) view.findViewById(R.id.distance);
        }
    }
}
