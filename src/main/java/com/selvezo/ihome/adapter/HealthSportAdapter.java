/*
 * Binds one CareSportInfo per row, showing walk time, day activity and leave-bed time. Each of the
 * three values is cut at its first "&" before display. The trimmed day activity also decides
 * whether the type_result view is visible.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.CareSportInfo;

import java.util.List;

public class HealthSportAdapter extends BaseRecyclerAdapter<CareSportInfo> {
    public HealthSportAdapter(Context context, List<CareSportInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_health_sport, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Values are "&"-separated; only the first part is shown
        String walkTime = data.get(position).getWalkTime();
        // Null or empty values, and values without "&", are shown unchanged.
        if (!TextUtils.isEmpty(walkTime) && walkTime.contains("&")) {
            // E.g. "12&34" becomes "12"; only text before the first "&" is kept.
            walkTime = walkTime.substring(0, walkTime.indexOf("&"));
        }
        viewHolder.warkTime.setText(walkTime);
        String daySport = data.get(position).getDaySport();
        // Same trimming as walk time, and the trimmed value is reused by the visibility check
        // below.
        if (!TextUtils.isEmpty(daySport) && daySport.contains("&")) {
            daySport = daySport.substring(0, daySport.indexOf("&"));
        }
        viewHolder.type.setText(daySport);
        String leaveBed = data.get(position).getLeaveBed();
        if (!TextUtils.isEmpty(leaveBed) && leaveBed.contains("&")) {
            leaveBed = leaveBed.substring(0, leaveBed.indexOf("&"));
        }
        viewHolder.leveBedTime.setText(leaveBed);
        // type_result shows when daySport is empty or lacks 卧床, and hides only when the trimmed
        // text contains it.
        viewHolder.type_result.setVisibility(TextUtils.isEmpty(daySport) || !daySport.contains("卧床") ? View.VISIBLE : View.GONE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * leve_bed_time_title and leve_bed_result are looked up but not written by
         * onBindViewHolder.
         */
        public TextView warkTime, type, type_result, leveBedTime, leve_bed_time_title, leve_bed_result;

        public ViewHolder(View itemView) {
            super(itemView);
            warkTime = (TextView) itemView.findViewById(R.id.wark_time);
            type = (TextView) itemView.findViewById(R.id.type);
            type_result = (TextView) itemView.findViewById(R.id.type_result);
            leveBedTime = (TextView) itemView.findViewById(R.id.leve_bed_time);
            leve_bed_time_title = (TextView) itemView.findViewById(R.id.leve_bed_time_title);
            leve_bed_result = (TextView) itemView.findViewById(R.id.leve_bed_result);
        }
    }
}
