/*
 * Lists medication reminders. Each row shows the DrugInfo name and its reminder times as tags in a
 * TagFlowLayout. The times come from a single getTimePoints string that is split on "-" and sorted
 * in ascending string order. Tapping a row's set view calls the inherited onClickListener with the
 * row position and the whole data list, so the listener finds the entry by index.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.DrugInfo;
import com.selvezo.ihome.view.flow.FlowLayout;
import com.selvezo.ihome.view.flow.TagAdapter;
import com.selvezo.ihome.view.flow.TagFlowLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReminderDrugAdapter extends BaseRecyclerAdapter<DrugInfo> {

    public ReminderDrugAdapter(Context context, List<DrugInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_reminder_drug_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.title.setText(data.get(position).getName());
        holder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the entire list, not the single DrugInfo, so the receiver must index
                    // it with position.
                    onClickListener.onClick(position, data);
                }
            }
        });
        //时间点
        String str = data.get(position).getTimePoints();
        // getTimePoints must not be null. For example, "20:00-08:00-12:30" splits into three
        // strings. Arrays.asList gives a fixed-size list, which can still be sorted in place.
        List<String> list = Arrays.asList(str.split("-"));
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The result is reduced to -1, 0 or 1 but keeps plain string order. That order
                // matches clock order only when times share a zero-padded format: "9:00" would
                // sort after "10:00".
                int result = o1.compareTo(o2);
                return result == 0 ? 0 : result > 0 ? 1 : -1;
            }
        });
        holder.flow.setMaxSelectCount(0);
        // A new TagAdapter is set on every bind, so a recycled row shows only this row's times.
        holder.flow.setAdapter(new TagAdapter<String>(list) {
            TextView textView;

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // A new TextView is inflated for each tag. The textView field only holds the last
                // one created.
                textView = (TextView) ReminderDrugAdapter.this.getInflater()
                        .inflate(R.layout.item_drug_time, parent, false);
                textView.setText(s);
                return textView;
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View set;
        public TextView title;
        public TagFlowLayout flow;

        public ViewHolder(View viewHolder) {
            super(viewHolder);
            set = viewHolder.findViewById(R.id.set);
            title = (TextView) viewHolder.findViewById(R.id.title);
            flow = (TagFlowLayout) viewHolder.findViewById(R.id.flow);
        }
    }
}
