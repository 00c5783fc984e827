/*
 * Binds one PnPlaceInfo per row, showing its place and time, and hides the warning view whenever
 * the place text contains 纸尿裤.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.PnPlaceInfo;

import java.util.List;

public class HealthPnAdapter extends BaseRecyclerAdapter<PnPlaceInfo> {
    public HealthPnAdapter(Context context, List<PnPlaceInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_health_pn, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.pn_place.setText(data.get(position).getPlace());
        viewHolder.pn_time.setText(data.get(position).getTime());
        // Visibility is set on every bind, so a recycled holder never keeps the previous row's
        // state; getPlace must be non-null for contains to run.
        viewHolder.warn.setVisibility(data.get(position).getPlace().contains("纸尿裤") ? View.GONE : View.VISIBLE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * All three views come from the item_health_pn layout, looked up once per holder.
         */
        public TextView pn_place, pn_time, warn;

        public ViewHolder(View itemView) {
            super(itemView);
            pn_place = (TextView) itemView.findViewById(R.id.pn_place);
            pn_time = (TextView) itemView.findViewById(R.id.pn_time);
            warn = (TextView) itemView.findViewById(R.id.warn);
        }
    }
}
