/*
 * Binds one PbPlaceInfo per row into four text views (place, shape, measure, time) and a warning
 * view that is hidden whenever the place text contains 纸尿裤.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.PbPlaceInfo;

import java.util.List;

public class HealthPbAdapter extends BaseRecyclerAdapter<PbPlaceInfo> {
    public HealthPbAdapter(Context context, List<PbPlaceInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_health_pb, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each setter reads the same list element; position comes from RecyclerView and stays
        // within data's size.
        viewHolder.pb_place.setText(data.get(position).getPlace());
        viewHolder.pb_shap.setText(data.get(position).getShape());
        viewHolder.pb_l.setText(data.get(position).getMeasure());
        viewHolder.pb_time.setText(data.get(position).getTime());
        // getPlace must be non-null here since contains is called on it; rows whose place contains
        // the keyword hide the warning, and every other row shows it.
        viewHolder.warn.setVisibility(data.get(position).getPlace().contains("纸尿裤") ? View.GONE : View.VISIBLE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are filled from the item_health_pb layout by id in the constructor below.
         */
        public TextView pb_place, pb_shap, pb_l, pb_time, warn;

        public ViewHolder(View itemView) {
            super(itemView);
            pb_place = (TextView) itemView.findViewById(R.id.pb_place);
            pb_shap = (TextView) itemView.findViewById(R.id.pb_shap);
            pb_l = (TextView) itemView.findViewById(R.id.pb_l);
            warn = (TextView) itemView.findViewById(R.id.warn);
            pb_time = (TextView) itemView.findViewById(R.id.pb_time);
        }
    }
}
