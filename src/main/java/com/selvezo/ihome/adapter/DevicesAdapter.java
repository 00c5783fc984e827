/*
 * Lists ReaderInfo readers with their description, reader number and an online or offline label,
 * and passes clicks on a row's settings button to the base class's onClickListener with the
 * position and item. Online state comes from a separate ReaderOnlineInfo list supplied later
 * through setReaderOnlineInfos, which redraws every row. Until that list is set, every reader
 * shows offline.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ReaderOnlineInfo;

import java.util.List;

public class DevicesAdapter extends BaseRecyclerAdapter<ReaderInfo> {

    private List<ReaderOnlineInfo> readerOnlineInfos;

    public DevicesAdapter(Context context, List<ReaderInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_devices, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A row starts as offline and changes to online only when every check below passes.
        int status = R.string.offline;
        // Online entries are matched by position, not looked up by id. Once the list is non-empty,
        // it must be in the same order as data; rows past its end show offline.
        if (readerOnlineInfos != null && readerOnlineInfos.size() > position) {
            String id = readerOnlineInfos.get(position).getId();
            String readerNo = data.get(position).getReaderNo();
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(readerNo)) {
                // Upper-cases both sides before comparing, so "ab12" matches "AB12". A match still
                // needs isOnline() to be true.
                if (id.toUpperCase().equals(readerNo.toUpperCase()) && readerOnlineInfos.get(position).isOnline()) {
                    status = R.string.online;
                }
            }
        }
        viewHolder.status.setText(status);
        viewHolder.name.setText(data.get(position).getDescription());
        viewHolder.readerNo.setText(data.get(position).getReaderNo());

        // The listener captures the bound position, and onClickListener is read when the click
        // happens, so a listener set after binding is still called.
        viewHolder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, data.get(position));
                }
            }
        });
    }

    /**
     * Passing null turns every row back to offline on the redraw.
     */
    public void setReaderOnlineInfos(List<ReaderOnlineInfo> readerOnlineInfos) {
        this.readerOnlineInfos = readerOnlineInfos;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView status;
        public TextView readerNo;
        public TextView set;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            readerNo = (TextView) view.findViewById(R.id.readerNo);
            set = (TextView) view.findViewById(R.id.set);
        }
    }
}
