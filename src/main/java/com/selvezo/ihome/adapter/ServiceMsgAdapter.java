/*
 * Shows service messages in a ListView, each row with the sender's round portrait, a relative send
 * time, the senior's name and the message text. Rows reuse views through a ViewHolder kept in the
 * tag. The send time is read as epoch milliseconds in text form and turned into today's clock
 * time, yesterday, or a full timestamp.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.List;

public class ServiceMsgAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<MessageInfo> services;

    public ServiceMsgAdapter(Activity activity, List<MessageInfo> services){
        this.activity=activity;
        this.inflater=LayoutInflater.from(activity);
        this.services=services;
    }

    @Override
    public int getCount() {
        return services==null?0:services.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the MessageInfo.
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
            convertView=inflater.inflate(R.layout.item_service_msg,viewGroup,false);
            holder.portrait= (ImageView) convertView.findViewById(R.id.portrait);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            holder.content= (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        MessageInfo info=services.get(position);
        String url= ImageUtils.getPortraitUrl(2,info.getSenderId());
        // Converts 3 dp to pixels for the current screen (for example 6 at density 2), which is
        // handed to GlideCircleTransform together with R.color.white.
        int a= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,activity.getResources().getDisplayMetrics());
        Glide.with(activity).load(url).error(R.drawable.head_granpa)
                .bitmapTransform(new GlideCircleTransform(activity,a,R.color.white))
                .into(holder.portrait);
        // sendTime must be a decimal count of milliseconds; other text makes parseLong throw
        // NumberFormatException.
        long time=Long.parseLong(info.getSendTime());
        if(System.currentTimeMillis()-time<=24*60*60*1000){//一天内
            String s1=DateFormatUtil.getDateFromMillis(String.valueOf(time),"MM-dd");
            String s2=DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()),"MM-dd");
            // Within the last 86,400,000 ms, a matching MM-dd means today and shows HH:mm; a
            // different month-day can only be the previous calendar day, so yesterday is shown.
            if(s1.equals(s2))
                holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(time),"HH:mm"));
            else
                holder.time.setText(R.string.yesterday);
        }else{
            // Older messages show the year, date and minute.
            holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(time),"yyyy/MM/dd HH:mm"));
        }
        holder.name.setText(String.format("老人：%s",info.getSeniorName()));
        holder.content.setText(info.getMessage());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView portrait;
        private TextView time;
        private TextView name;
        private TextView content;
    }
}
