/*
 * ListView adapter for a list of messages. Each row shows the sender's portrait, a send time
 * relative to now, the senior's name and the message text. When the message carries a JSON tag,
 * the row also shows the device's name, id and battery status, and its check button opens
 * HardDeviceActivity for that device. Rows are recycled through a ViewHolder kept in the view's
 * tag. Each bind therefore sets every field again, hiding the device lines and swapping the click
 * listener, so a reused row shows nothing left over from an earlier message.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.Const;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.HardDeviceActivity;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.TagDeviceInfo;
import com.selvezo.ihome.json.TagIcareInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.google.gson.Gson;

import java.util.List;

public class DeviceMsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessageInfo> messages;
    private Activity activity;

    public DeviceMsgAdapter(Activity activity, List<MessageInfo> messages) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the MessageInfo; callers must read messages directly to
        // get the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Inflation and view lookups happen only when there is no recycled view to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_msg, viewGroup, false);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.devName = (TextView) convertView.findViewById(R.id.dev_name);
            viewHolder.devNumber = (TextView) convertView.findViewById(R.id.dev_number);
            viewHolder.devStatus = (TextView) convertView.findViewById(R.id.dev_status);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.checkEquipment = (TextView) convertView.findViewById(R.id.check_equipment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageInfo messageInfo = messages.get(position);
        String key = ImageUtils.getPortraitUrl(2, messageInfo.getSenderId());
        // Converts a 3dp border to pixels for the circle transform, e.g. 6px at density 2.0.
        int borderPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, activity.getResources().getDisplayMetrics());
        Glide.with(activity)
                .load(key)
                .error(R.drawable.head_granpa)
                .bitmapTransform(new GlideCircleTransform(activity, borderPx, R.color.white))
                .into(viewHolder.portrait);
        // sendTime must be a numeric millisecond string; anything else makes parseLong throw
        // NumberFormatException.
        long sendTime = Long.parseLong(messageInfo.getSendTime());
        // Within the last 24 hours, the row shows HH:mm if the calendar day matches today and the
        // yesterday label otherwise. For example, a message sent at 23:00 and read at 08:00 is
        // nine hours old on a different day, so it shows the yesterday label. Older messages show
        // the full date and time. A send time in the future gives a negative difference and falls
        // into the first branch.
        if (System.currentTimeMillis() - sendTime <= 24 * 60 * 60 * 1000) {
            if (DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "MM-dd").equals(DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "MM-dd"))) {
                viewHolder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm"));
            } else {
                viewHolder.time.setText(R.string.yesterday);
            }
        } else {
            viewHolder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
        }
        viewHolder.name.setText(String.format("老人：%s", messageInfo.getSeniorName()));
        viewHolder.content.setText(messageInfo.getMessage());

        if (!TextUtils.isEmpty(messageInfo.getTag())) {
            // The tag is parsed with Gson into TagDeviceInfo; any non-empty tag must be valid JSON
            // for that class.
            final TagDeviceInfo tagDeviceInfo = new Gson().fromJson(messageInfo.getTag(), TagDeviceInfo.class);
            viewHolder.devName.setVisibility(View.VISIBLE);
            viewHolder.devNumber.setVisibility(View.VISIBLE);
            viewHolder.devStatus.setVisibility(View.VISIBLE);
            viewHolder.devName.setText("设备名称：" + tagDeviceInfo.getTypeName());
            viewHolder.devNumber.setText("设备ID号：" + tagDeviceInfo.getTypeId());
            String status;
            // Same mapping as the device list: levels 1 and 2 are warnings in main_yellow, and
            // every other value is shown in black.
            if (tagDeviceInfo.getElectricity() == 1) {
                status = "电量不足";
                viewHolder.devStatus.setTextColor(ContextCompat.getColor(activity, R.color.main_yellow));
            } else if (tagDeviceInfo.getElectricity() == 2) {
                status = "缺电";
                viewHolder.devStatus.setTextColor(ContextCompat.getColor(activity, R.color.main_yellow));
            } else {
                status = "充足";
                viewHolder.devStatus.setTextColor(ContextCompat.getColor(activity, R.color.black));
            }
            viewHolder.devStatus.setText(String.format("电量状态：%s", status));
            viewHolder.checkEquipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes a TagIcareInfo that carries only the sign code as its id. It is
                    // wrapped in a Bundle stored under Const.SIGNCODE, and that bundle is itself
                    // an extra under the same key, so the receiver must unwrap both levels.
                    TagIcareInfo signInfo = new TagIcareInfo();
                    signInfo.setId(tagDeviceInfo.getSignCode());
                    Intent intent = new Intent(activity, HardDeviceActivity.class);
                    Bundle bundleSign = new Bundle();
                    bundleSign.putSerializable(Const.SIGNCODE, signInfo);
                    intent.putExtra(Const.SIGNCODE, bundleSign);
                    activity.startActivity(intent);
                }
            });
        } else {
            // Without a tag, the device lines are hidden and cleared so a recycled row keeps no
            // old device data.
            viewHolder.devName.setVisibility(View.GONE);
            viewHolder.devNumber.setVisibility(View.GONE);
            viewHolder.devStatus.setVisibility(View.GONE);

            viewHolder.devName.setText("");
            viewHolder.devNumber.setText("");
            viewHolder.devStatus.setText("");
            // Replaces any listener left from an earlier bind with a no-op, so a reused row can't
            // open a device from another message.
            viewHolder.checkEquipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // nothing
                }
            });
        }
        return convertView;
    }

    /**
     * A static holder for the views looked up once per inflated row.
     */
    private static class ViewHolder {
        private ImageView portrait;
        private TextView time;
        private TextView name;
        private TextView devName;
        private TextView devNumber;
        private TextView devStatus;
        private TextView content;
        private TextView checkEquipment;
    }
}
