/*
 * Shows one card per TagListInfo, and each card describes one kind of device. onBindViewHolder
 * picks the first non-empty list, checking two-piece bedding, then iBed, then iCare, then eye
 * devices. It reads the online flag, the Wi-Fi flag and the id from the first entry of that list,
 * and that branch sets the name, count, description, visible sections and picture. Shared steps
 * then show the last four characters of the id, colour the Wi-Fi status and the medication and
 * number sections by online state, and connect five buttons to OnButtonClickListener. If every
 * list is null or empty, no branch runs: the per-kind texts, visibility and picture stay as they
 * are, and the shared steps draw an offline card with no device number.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.TagEyeInfo;
import com.selvezo.ihome.json.TagIbedInfo;
import com.selvezo.ihome.json.TagIcareInfo;
import com.selvezo.ihome.json.TagListInfo;
import com.selvezo.ihome.json.TwoBedInfo;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<TagListInfo> {
    private OnButtonClickListener onButtonClickListener;
    /**
     * Loaded once in the constructor and used again for every online card as the right-hand dot of
     * the Wi-Fi status.
     */
    private Drawable onlineDrawable;

    public ProductAdapter(Context context, List<TagListInfo> data) {
        super(context, data);
        onlineDrawable = ContextCompat.getDrawable(context, R.drawable.dot_green);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_product, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The data list comes from BaseRecyclerAdapter. Only the four device lists of this entry
        // are read.
        TagListInfo tagListInfo = data.get(position);
        List<TwoBedInfo> twoBedInfos = tagListInfo.getTwoBedInfos();
        List<TagIbedInfo> ibedInfos = tagListInfo.getIbedInfos();
        List<TagIcareInfo> icareInfos = tagListInfo.getIcareInfos();
        List<TagEyeInfo> tagEyeInfos = tagListInfo.getTagEyeInfos();
        // These defaults apply when every list is empty: the card is offline, its Wi-Fi button
        // reads as not set, and it shows no device number.
        String deviceNo = "";
        boolean isOnline = false;
        boolean isWifiSet = false;
        // The order of these checks sets the priority. For example, an entry with both two-piece
        // and iBed data shows as two-piece, and only the first device of the chosen list is used.
        if (twoBedInfos != null && twoBedInfos.size() > 0) {
            TwoBedInfo tagInfo = twoBedInfos.get(0);
            isOnline = tagInfo.getOnline();
            isWifiSet = tagInfo.getWifiSet();
            deviceNo = tagInfo.getId();
            holder.name.setText("床上两件套");
            // The null check comes first because comparing a null number with <= would throw. A
            // null number or any value up to 1 shows "1个", and a count of 3 shows "3个".
            if (tagInfo.getNum() == null || tagInfo.getNum() <= 1) {
                holder.device_num.setText("1个");
            } else {
                holder.device_num.setText(String.format("%s个", tagInfo.getNum()));
            }
            holder.product_description.setText("可进行用药提醒设置和亲情绑定");
            // Every branch sets each section's visibility, because a recycled holder may last have
            // shown a different kind of device.
            holder.wifi_layout.setVisibility(View.VISIBLE);
            holder.wifi_button.setVisibility(View.VISIBLE);
            holder.wifi_description.setText("离线状态会导致数据传输失败");
            holder.drug_layout.setVisibility(View.VISIBLE);
            holder.number_layout.setVisibility(View.VISIBLE);
            holder.detail_button.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.two_piece_pic).into(holder.img);
        } else if (ibedInfos != null && ibedInfos.size() > 0) {
            TagIbedInfo tagInfo = ibedInfos.get(0);
            isOnline = tagInfo.getOnline();
            isWifiSet = tagInfo.getWifiSet();
            deviceNo = tagInfo.getId();
            holder.name.setText("iBed");
            holder.device_num.setText("1个");
            holder.product_description.setText("可进行用药提醒设置和亲情绑定");
            holder.wifi_layout.setVisibility(View.VISIBLE);
            // iBed keeps the Wi-Fi section but hides its button, and the description tells the
            // user to connect on the device itself.
            holder.wifi_button.setVisibility(View.GONE);
            holder.wifi_description.setText("在iBed设备上进行Wi-Fi连接");
            holder.drug_layout.setVisibility(View.VISIBLE);
            holder.number_layout.setVisibility(View.VISIBLE);
            holder.detail_button.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.ibed_pic).into(holder.img);
        } else if (icareInfos != null && icareInfos.size() > 0) {
            TagIcareInfo tagInfo = icareInfos.get(0);
            isOnline = tagInfo.getOnline();
            isWifiSet = tagInfo.getWifiSet();
            deviceNo = tagInfo.getId();
            holder.name.setText("iCare");
            if (tagInfo.getNum() == null || tagInfo.getNum() <= 1) {
                holder.device_num.setText("1个");
            } else {
                holder.device_num.setText(String.format("%s个", tagInfo.getNum()));
            }
            holder.product_description.setText("主要用于居家看护和风险预测");
            holder.wifi_layout.setVisibility(View.VISIBLE);
            holder.wifi_button.setVisibility(View.VISIBLE);
            holder.wifi_description.setText("离线状态会导致数据传输失败");
            // iCare is the only kind that shows the detail button, and it hides the medication and
            // number sections.
            holder.drug_layout.setVisibility(View.GONE);
            holder.number_layout.setVisibility(View.GONE);
            holder.detail_button.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.icare_pic).into(holder.img);
        } else if (tagEyeInfos != null && tagEyeInfos.size() > 0) {
            TagEyeInfo tagInfo = tagEyeInfos.get(0);
            isOnline = tagInfo.getOnline();
            isWifiSet = tagInfo.getWifiSet();
            deviceNo = tagInfo.getId();
            holder.name.setText("爱照护眼");
            holder.device_num.setText("1个");
            // The shared device-number step below sets product_no again, so the card ends up
            // showing the last four characters or nothing.
            holder.product_no.setText(tagInfo.getId());
            holder.product_description.setText("主要用于侦测摔倒并发送报警信息");
            holder.wifi_layout.setVisibility(View.VISIBLE);
            holder.wifi_button.setVisibility(View.VISIBLE);
            holder.wifi_description.setText("离线状态会导致数据传输失败");
            // The eye device hides the medication and number sections and the detail button,
            // leaving only the Wi-Fi section.
            holder.drug_layout.setVisibility(View.GONE);
            holder.number_layout.setVisibility(View.GONE);
            holder.detail_button.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.eye_pic).into(holder.img);
        }
        // The label shows whether Wi-Fi is already set. It is written even for iBed, whose button
        // is hidden.
        holder.wifi_button.setText(isWifiSet ? "修改Wi-Fi" : "设置Wi-Fi");
        //设备号：最后4位
        if (!TextUtils.isEmpty(deviceNo) && deviceNo.length() > 4) {
            // For example, id "A1B2C3D4" gives length 8, substring from 4, and shows "C3D4".
            holder.product_no.setText(deviceNo.substring(deviceNo.length() - 4));
        } else {
            // An empty id, or an id of four characters or fewer, shows nothing, and this also
            // clears a number left from a recycled card.
            holder.product_no.setText("");
        }
        // Online state also decides whether the medication and number buttons look active. Their
        // listeners are set either way, and the flag is passed on so the listener can refuse
        // offline taps.
        if (isOnline) {
            //在线-显示绿点
            holder.wifi_status.setTextColor(context.getResources().getColor(R.color.green));
            holder.wifi_status.setText(R.string.online);
            holder.wifi_status.setCompoundDrawablesWithIntrinsicBounds(null, null, onlineDrawable, null);
            holder.drug_description.setText("通过设置，对老人的用药进行时间上的提醒");
            holder.drug_button.setBackground(context.getResources().getDrawable(R.drawable.main_yellow_solid_round_2dp));
            holder.drug_button.setTextColor(context.getResources().getColor(R.color.white));
            holder.number_description.setText("经过设置的号码，会接收到对该长者的紧急求助电话");
            holder.number_button.setBackground(context.getResources().getDrawable(R.drawable.main_yellow_solid_round_2dp));
            holder.number_button.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            //离线
            holder.wifi_status.setTextColor(context.getResources().getColor(R.color.main_yellow));
            holder.wifi_status.setText(R.string.offline);
            // Clears the green dot a recycled card may still carry from an online bind.
            holder.wifi_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // While offline, both sections tell the user that Wi-Fi must be set first, and their
            // buttons get a grey outline.
            holder.drug_description.setText("需要先设置Wi-Fi");
            holder.drug_button.setBackground(context.getResources().getDrawable(R.drawable.gray_c3c3c3_stroke_round_2dp));
            holder.drug_button.setTextColor(context.getResources().getColor(R.color.text_color_2));
            holder.number_description.setText("需要先设置Wi-Fi");
            holder.number_button.setBackground(context.getResources().getDrawable(R.drawable.gray_c3c3c3_stroke_round_2dp));
            holder.number_button.setTextColor(context.getResources().getColor(R.color.text_color_2));
        }

        // All listeners are set again on every bind so that they capture this card's position.
        // None of them does anything until setOnButtonClickListener has been called.
        holder.wifi_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onItemWiFiClick(position, getItem(position));
                }
            }
        });
        // isOnline is reassigned above, so the anonymous listeners need this final copy. The copy
        // holds the online state at bind time.
        final boolean finalIsOnline = isOnline;
        holder.drug_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onItemDrugClick(position, getItem(position), finalIsOnline);
                }
            }
        });
        holder.number_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onItemNumberClick(position, getItem(position), finalIsOnline);
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onItemCloseClick(position, getItem(position));
                }
            }
        });
        holder.detail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onItemDetailClick(position, getItem(position));
                }
            }
        });

    }

    /**
     * May be called before or after binding, because the listeners read the field at tap time.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Each callback receives the position and getItem(position). The medication and number
     * callbacks also receive the online flag captured at bind time.
     */
    public interface OnButtonClickListener {
        void onItemCloseClick(int position, Object o);

        void onItemDrugClick(int position, Object o, boolean isOnline);

        void onItemNumberClick(int position, Object o, boolean isOnline);

        void onItemWiFiClick(int position, Object o);

        void onItemDetailClick(int position, Object o);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public ImageView close;
        public TextView name;
        public TextView product_no;
        public TextView device_num;
        public TextView product_description;
        public View wifi_layout;
        public TextView wifi_button;
        public TextView wifi_status;
        public TextView wifi_description;
        public View drug_layout;
        public TextView drug_button;
        public TextView drug_description;
        public View number_layout;
        public TextView number_button;
        public TextView number_description;
        public TextView detail_button;
        public TextView idDumber;

        /**
         * Looks up every child view once, when the holder is created, so binding does no view
         * searches.
         */
        public ViewHolder(View viewHolder) {
            super(viewHolder);
            img = (ImageView) viewHolder.findViewById(R.id.img);
            close = (ImageView) viewHolder.findViewById(R.id.close);
            name = (TextView) viewHolder.findViewById(R.id.name);
            product_no = (TextView) viewHolder.findViewById(R.id.tv_device_no);
            idDumber = (TextView) viewHolder.findViewById(R.id.id_number);
            device_num = (TextView) viewHolder.findViewById(R.id.tv_device_num);
            product_description = (TextView) viewHolder.findViewById(R.id.tv_product_description);
            wifi_layout = viewHolder.findViewById(R.id.wifi_layout);
            wifi_button = (TextView) viewHolder.findViewById(R.id.button_wifi);
            wifi_status = (TextView) viewHolder.findViewById(R.id.tv_wifi_state);
            wifi_description = (TextView) viewHolder.findViewById(R.id.wifi_description);
            drug_layout = viewHolder.findViewById(R.id.drug_layout);
            drug_button = (TextView) viewHolder.findViewById(R.id.button_drug);
            drug_description = (TextView) viewHolder.findViewById(R.id.drug_description);
            number_layout = viewHolder.findViewById(R.id.number_layout);
            number_button = (TextView) viewHolder.findViewById(R.id.button_number);
            number_description = (TextView) viewHolder.findViewById(R.id.number_description);
            detail_button = (TextView) viewHolder.findViewById(R.id.button_detail);
        }
    }
}
