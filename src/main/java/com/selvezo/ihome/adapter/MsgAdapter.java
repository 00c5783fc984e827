package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.view.indicator.MsgView;
import com.selvezo.ihome.view.indicator.UnreadMsgUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Function:消息适配器
 */
public class MsgAdapter extends BaseRecyclerAdapter<MessageInfo> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;           // 根布局
        public ImageView img;       // 图片
        public TextView title;      // 标题
        public TextView message;    // 消息
        public MsgView msgView;     // 未读消息数
        public TextView time;       // 时间

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            img = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.title);
            message = (TextView) v.findViewById(R.id.message);
            msgView = (MsgView) v.findViewById(R.id.msgView);
            time = (TextView) v.findViewById(R.id.time);
        }
    }

    private MessageFactory messageFactory;

    public MsgAdapter(Context context, List<MessageInfo> data) {
        super(context, data);
        messageFactory = new MessageFactory(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        MessageInfo info = data.get(position);
        int number = 0;
        if (info.getCategories() == 1) {                        // 通知
            vh.img.setImageResource(R.drawable.info_icon_inform_normal);
            vh.title.setText(R.string.service_msg);
            List<MessageInfo> messageInfos = messageFactory.getMessagesUnrd(1);
            if(messageInfos != null){
                number = messageInfos.size();
            }
        } else if (info.getCategories() == 2) {                 // 异常
            vh.img.setImageResource(R.drawable.info_icon_abnormal_normal);
            vh.title.setText(R.string.abnormal);
            List<MessageInfo> messageInfos = messageFactory.getMessagesUnrd(2);
            if(messageInfos != null){
                number = messageInfos.size();
            }
        } else if (info.getCategories() == 23) {                // 任务
            vh.img.setImageResource(R.drawable.info_icon_help_normal);
            vh.title.setText(R.string.task_msg);
            List<MessageInfo> messageInfos = messageFactory.getMessagesUnrd(23);
            if(messageInfos != null){
                number = messageInfos.size();
            }
        } else if (info.getCategories() == 24) {                // 设备
            vh.img.setImageResource(R.drawable.hardware_icon);
            vh.title.setText(R.string.care_equipment);
            List<MessageInfo> messageInfos = messageFactory.getMessagesUnrd(24);
            if(messageInfos != null){
                number = messageInfos.size();
            }
        } else {                                                // 帮助消息
            vh.img.setImageResource(R.drawable.msg_icon_xiaozhu);
            vh.title.setText(R.string.help_msg);
            List<MessageInfo> messageInfos = messageFactory.getMessagesUnrd(3);
            if(messageInfos != null){
                number = messageInfos.size();
            }
        }
        vh.message.setText(info.getMessage());
        long sendTime = Long.parseLong(info.getSendTime());
        String sendDate = DateFormatUtil.getDateFromMillis(info.getSendTime(), "yyyy-MM-dd");
        String nowDate = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
        String[] sendDates = sendDate.split("-");
        String[] nowDates = nowDate.split("-");
        if(Arrays.equals(sendDates, nowDates)){		// 如果是今天
            vh.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm"));
        }else{
            if(sendDates[1].startsWith("0")){		// 去零
                sendDates[1] = sendDates[1].substring(1, sendDates[1].length());
            }
            if(sendDates[2].startsWith("0")){		// 去零
                sendDates[2] = sendDates[2].substring(1, sendDates[2].length());
            }
            if(nowDates[1].startsWith("0")){		// 去零
                nowDates[1] = nowDates[1].substring(1, nowDates[1].length());
            }
            if(nowDates[2].startsWith("0")){		// 去零
                nowDates[2] = nowDates[2].substring(1, nowDates[2].length());
            }
            if(sendDates[0].equals(nowDates[0])){		// 如果在同一年
                if(sendDates[1].equals(nowDates[1])){		// 如果在同一月
                    if(Math.abs(Integer.parseInt(nowDates[2]) - Integer.parseInt(sendDates[2])) == 1){
                        vh.time.setText(String.format("%s %s", context.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
                    }else{
                        vh.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
                    }
                }else{
                    if("1".equals(nowDates[2]) && DateFormatUtil.isYesterday(sendTime)){
                        vh.time.setText(String.format("%s %s", context.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
                    }else{
                        vh.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
                    }
                }
            }else{
                if("1".equals(nowDates[2]) && DateFormatUtil.isYesterday(sendTime)){
                    vh.time.setText(String.format("%s %s", context.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
                }else{
                    vh.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
                }
            }
        }
        // 显示未读消息数
        if(number > 0){
            UnreadMsgUtils.show(vh.msgView, number);
        }else{
            vh.msgView.setVisibility(View.GONE);
        }

        // 根布局
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, getItem(position));
                }
            }
        });
    }
}
