/*
 * A ListView adapter that shows one line of text for each sleep-status entry and colours the line
 * by the entry's warning flag. getView inflates the row layout only when no recycled view is
 * passed in. It caches the row's TextView in a ViewHolder stored as the view's tag, so later binds
 * skip the lookup. setDatas can swap the backing list, and getCount treats a null list as empty.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.SleepStatusInfo;

import java.util.List;

public class SleepTextAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SleepStatusInfo> sleepStatusInfos;

    public SleepTextAdapter(Activity activity, List<SleepStatusInfo> sleepStatusInfos) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.sleepStatusInfos = sleepStatusInfos;
    }

    /**
     * Only replaces the list reference without notifying observers, so the attached list shows the
     * new rows only after notifyDataSetChanged is called.
     */
    public void setDatas(List<SleepStatusInfo> sleepStatusInfos) {
        this.sleepStatusInfos = sleepStatusInfos;
    }

    @Override
    public int getCount() {
        return sleepStatusInfos == null ? 0: sleepStatusInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sleep_text,
                    parent, false);
            holder.context = (TextView) convertView
                    .findViewById(R.id.context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SleepStatusInfo info = sleepStatusInfos.get(position);
        // Text is the sub-name and the option name joined by a full-width colon.
        holder.context.setText(info.getCareSubName()+"："+info.getOptName());
        // The null check comes before the comparison because comparing a null Integer to 1 would
        // unbox it and throw. Only a warning of exactly 1 gets color6, and null or any other value
        // gets white. Both branches set a colour so a recycled row never keeps the previous row's
        // colour.
        if (info.getWarning()!=null&&info.getWarning()==1){
            holder.context.setTextColor(activity.getResources().getColor(R.color.color6));
        }else {
            holder.context.setTextColor(activity.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView context;
    }


}
