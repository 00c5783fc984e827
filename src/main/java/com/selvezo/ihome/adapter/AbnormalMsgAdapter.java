/*
 * Renders MessageInfo rows: a circular portrait loaded with Glide, a relative send time, the
 * senior's name, message text that can collapse or expand, and, for "意外" titles, an extra panel
 * with an image chosen by type. The expand state of each row is kept in map, keyed by the position
 * as a string: 0 means not yet decided, 1 short text, 2 collapsed with an expand control, and 3
 * expanded with a collapse control. The constructor fills it with 0 for each position of the given
 * list. Clicking more1 or more2 updates the map and calls notifyDataSetChanged, so getView redraws
 * the row with the new state.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Px2DpUtil;
import com.selvezo.ihome.util.glide.CornerTransform;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AbnormalMsgAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<MessageInfo> abs;
    /**
     * Stores the expand state per row position, so the state survives view recycling; the values
     * are described above.
     */
    private HashMap<String,Integer> map;
    public AbnormalMsgAdapter(Activity activity,List<MessageInfo> abs) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.abs=abs;
        map=new HashMap<>();
        if(abs!=null&&abs.size()>0) {
            for (int i = 0; i <abs.size(); i++) {
                map.put(String.valueOf(i),0);
            }
        }else {
            map.clear();
        }
    }
    @Override
    public int getCount() {
        return abs==null?0:abs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private static class ViewHolder {
        private ImageView portrait;
        private TextView time,name,content1,content2,more1,more2,outcome,occurrenceTime,item;
        private LinearLayout layout;
        private ImageView picture;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_abnormal_msg,parent,false);
            holder.portrait=(ImageView)convertView.findViewById(R.id.portrait);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.content1=(TextView)convertView.findViewById(R.id.content_1);
            holder.content2=(TextView)convertView.findViewById(R.id.content_2);
            holder.more1=(TextView)convertView.findViewById(R.id.more_1);
            holder.more2=(TextView)convertView.findViewById(R.id.more_2);
            holder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
            holder.picture=(ImageView)convertView.findViewById(R.id.picture);
            holder.outcome=(TextView)convertView.findViewById(R.id.outcome);
            holder.occurrenceTime=(TextView)convertView.findViewById(R.id.occurrence_time);
            holder.item=(TextView)convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        MessageInfo msg=abs.get(position);
        String portraitUrl=ImageUtils.getPortraitUrl(2,msg.getSeniorId());
        // Converts 3dp to pixels for the white ring around the portrait; at density 2.0 this gives
        // 6 px.
        int strokeWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
        Glide.with(activity).load(portraitUrl).error(R.drawable.head_granpa)
                .bitmapTransform(new GlideCircleTransform(activity, strokeWidth, R.color.white))
                .into(holder.portrait);
        // sendTime must be a millisecond count written in decimal, otherwise parseLong throws.
        long timeLong=Long.parseLong(msg.getSendTime());
        String time1 = DateFormatUtil.getDateFromMillis(msg.getSendTime(), "yyyy-MM-dd");
        // Splits the send date and today's date into year, month and day parts so they can be
        // compared field by field.
        String[] nowTimes = time1.split("-");
        String timenow = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
        String[] times = timenow.split("-");
        //如果接收时间与当前时间（日期）相等，只取当前时间并显示时间，不显示日期
        if(Arrays.equals(nowTimes,times)){
            // Arrays.equals compares year, month and day one by one, so only the same calendar day
            // shows the time alone.
            holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "HH:mm"));
        }else {
            // Removes a leading zero, so "07" becomes "7", which lets the "1" day check below
            // match the first of a month.
            if(nowTimes[1].startsWith("0")){
                nowTimes[1] = nowTimes[1].substring(1, nowTimes[1].length());
            }
            if(nowTimes[2].startsWith("0")){
                nowTimes[2] = nowTimes[2].substring(1, nowTimes[2].length());
            }
            // Today's parts are stripped the same way, so month equality compares like with like.
            // At a month or year boundary, the yesterday label appears only when today is day 1
            // and DateFormatUtil.isYesterday confirms the send time.
            if(times[1].startsWith("0")){
                times[1] = times[1].substring(1, times[1].length());
            }
            if(times[2].startsWith("0")){
                times[2] = times[2].substring(1, times[2].length());
            }
            //如果是同年
            if (nowTimes[0].equals(times[0])) {
                //如果是同月
                if (nowTimes[1].equals(times[1])) {
                    // The absolute day difference decides the label: today 12 and sent 11 gives 1,
                    // so "yesterday HH:mm" is shown; sent 9 gives 3, so the full date is shown.
                    int days=Math.abs(Integer.parseInt(times[2])-Integer.parseInt(nowTimes[2]));
                    //如果是差一天
                    if (days == 1) {
                        holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "HH:mm")));
                    } else {
                        //并非差一天
                        holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "yyyy/MM/dd HH:mm"));
                    }
                }else {
                    //非同月
                    if ("1".equals(times[2]) && DateFormatUtil.isYesterday(timeLong)) {
                        //如果是下月的1号
                        holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "HH:mm")));
                    } else {
                        //如果不是下月的1号
                        holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "yyyy/MM/dd HH:mm"));
                    }
                }
            }else {
                //非同年
                if ("1".equals(times[2]) && DateFormatUtil.isYesterday(timeLong)) {
                    //如果是下年的1号
                    holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "HH:mm")));
                } else {
                    //如果不是下年的1号
                    holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(timeLong), "yyyy/MM/dd HH:mm"));
                }
            }
        }
        holder.name.setText(String.format("老人：%s",msg.getSeniorName()));
        // Both views hold the same text; the state chosen below decides which one is visible.
        holder.content1.setText(msg.getMessage());
        holder.content2.setText(msg.getMessage());
        // Unboxes the stored state; a row seen before keeps whatever value its last click set.
        int isMore=map.get(String.valueOf(position));
        if(isMore==0){//初始状态
            // On the first display, getThanThree decides between 2 (collapsed with expand) and 1
            // (short, no control).
            if(msg.getThanThree()){
                isMore=2;
                map.put(String.valueOf(position),2);//展示3行+“展开”
            }else {
                isMore=1;
                map.put(String.valueOf(position),1);//展示3行及以下
            }
        }else {
            map.put(String.valueOf(position),isMore);
        }
        //展示2行及以上，且展示3行
        holder.more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(String.valueOf(position),3);//展示全部+“收起”
                notifyDataSetChanged();
            }
        });
        //展示2行及以上，且展示全部
        holder.more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(String.valueOf(position),2);//展示3行+“展开”
                notifyDataSetChanged();
            }
        });
        // State 2 shows content1 with more1, state 3 shows content2 with more2, and state 1 shows
        // content1 alone.
        if(isMore==2) {
            holder.content2.setVisibility(View.GONE);
            holder.more2.setVisibility(View.GONE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.more1.setVisibility(View.VISIBLE);
        }else if (isMore==3) {
            holder.content1.setVisibility(View.GONE);
            holder.more1.setVisibility(View.GONE);
            holder.content2.setVisibility(View.VISIBLE);
            holder.more2.setVisibility(View.VISIBLE);
        }else {
            holder.content2.setVisibility(View.GONE);
            holder.more2.setVisibility(View.GONE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.more1.setVisibility(View.GONE);
        }

        if("意外".equals(msg.getTitle())){
            holder.layout.setVisibility(View.VISIBLE);
            // Builds a drawable name from the type and looks it up by name; getIdentifier returns
            // 0 when no such drawable exists.
            String imageName="acc_"+msg.getType();
            Log.v("robin","imageName "+imageName);
            int resId = activity.getResources().getIdentifier(imageName,"drawable",activity.getApplicationInfo().packageName);
            // Rounds the image corners with a 15dp radius, converted to pixels.
            CornerTransform transform=new CornerTransform(activity, Px2DpUtil.dip2px(activity,15));
            Glide.with(activity).load(resId).bitmapTransform(transform).into(holder.picture);
            holder.outcome.setText("转归: "+msg.getSenderName());
            if(TextUtils.isEmpty(msg.getStartTime())){
                holder.occurrenceTime.setText("发生时间：");
            }else {
                // Keeps the first 16 characters of the start time, so the string must be at least
                // that long or substring throws.
                holder.occurrenceTime.setText("发生时间："+msg.getStartTime().substring(0,16));
            }
            holder.item.setBackgroundResource(R.drawable.main_red_solid_round_14dp);
        }else {
            // Resets every panel field, because a reused row may still carry accident data from
            // another message.
            holder.layout.setVisibility(View.GONE);
            holder.picture.setImageResource(R.mipmap.ic_launcher);
            holder.outcome.setText("");
            holder.occurrenceTime.setText("");
            holder.item.setBackgroundResource(R.drawable.main_yellow_solid_round_14dp);
        }
        holder.item.setText(msg.getTitle());
        return convertView;
    }
}
