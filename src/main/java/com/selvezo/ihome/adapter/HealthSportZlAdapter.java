/*
 * Binds one CareSportZiliInfo per row into five text views: a start–end time range, type, a yes/no
 * value, description and result. Each position is given its own view type, so holders are not
 * reused across positions.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.CareSportZiliInfo;

import java.util.List;

public class HealthSportZlAdapter extends BaseRecyclerAdapter<CareSportZiliInfo> {
    public HealthSportZlAdapter(Context context, List<CareSportZiliInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type; RecyclerView only recycles
        // holders within one type, so a new holder is inflated for every distinct position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the same layout.
        return new ViewHolder(getInflater().inflate(R.layout.item_health_sport_zili, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Start and end times are joined with a hyphen, e.g. "08:00" and "09:00" become
        // "08:00-09:00".
        viewHolder.time.setText(String.format("%s-%s", data.get(position).getStartTime(), data.get(position).getEndTime()));
        viewHolder.type.setText(data.get(position).getType());
        viewHolder.yy.setText(data.get(position).getIsOrNo());
        viewHolder.description.setText(data.get(position).getDescribe());
        viewHolder.result.setText(data.get(position).getAccomplish());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time, type, yy, result, description;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            type = (TextView) itemView.findViewById(R.id.type);
            yy = (TextView) itemView.findViewById(R.id.yy);
            result = (TextView) itemView.findViewById(R.id.result);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
