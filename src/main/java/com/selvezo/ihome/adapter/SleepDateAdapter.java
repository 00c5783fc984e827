/*
 * Lists SleepCareInfo entries as short date labels, coloring the row at the selected index
 * main_yellow and every other row text_color_2.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.SleepCareInfo;

import java.util.List;

public class SleepDateAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SleepCareInfo> sleepCareInfos;
    /**
     * Position of the highlighted row; a value outside the list highlights nothing.
     */
    private int index=0;

    public SleepDateAdapter(Activity activity, List<SleepCareInfo> sleepCareInfos, int index){
        this.activity=activity;
        this.inflater=LayoutInflater.from(activity);
        this.sleepCareInfos=sleepCareInfos;
        this.index=index;
    }
    /**
     * Replaces the data and the selection without calling notifyDataSetChanged, so the caller must
     * refresh the list afterwards to see the change.
     */
    public void setDatas(List<SleepCareInfo> sleepCareInfos, int index){
        this.sleepCareInfos=sleepCareInfos;
        this.index=index;
    }

    @Override
    public int getCount() {
        return sleepCareInfos==null?0:sleepCareInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_sleep_date,viewGroup,false);
            holder.date= (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        SleepCareInfo info=sleepCareInfos.get(position);
        // Keeps characters 5 to 9 of the time text, which must be at least 10 characters long or
        // substring throws StringIndexOutOfBoundsException.
        holder.date.setText(info.getTime().substring(5,10));
        // The color is set in both branches because a recycled row may still carry the highlight
        // from another position.
        if(position == index){
            holder.date.setTextColor(activity.getResources().getColor(R.color.main_yellow));
        }else{    holder.date.setTextColor(activity.getResources().getColor(R.color.text_color_2));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView date;
    }
}
