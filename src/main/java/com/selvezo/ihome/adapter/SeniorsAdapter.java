/*
 * Binds SeniorInfo records to cards in a RecyclerView, using the data list, context, inflater and
 * click listener kept by BaseRecyclerAdapter. Each card shows the full name, gender, residence
 * mode, domain, an age worked out from the birth year, and a round portrait loaded through Glide.
 * The action button's label and style depend on the mode set through setFlag. In mode 2 they also
 * depend on each senior's isApply value, which also decides whether a tap on the button is
 * forwarded. Taps on the whole card go to a separate OnItemCardClickListener.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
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
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.List;

public class SeniorsAdapter extends BaseRecyclerAdapter<SeniorInfo> {

    private OnItemCardClickListener onItemCardClickListener;
    /**
     * Display mode: 1 and 2 have their own button styles, and any other value shows the set
     * button.
     */
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
        // Rebinds every row so all buttons switch to the new mode at once.
        notifyDataSetChanged();
    }

    public SeniorsAdapter(Context context, List<SeniorInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_seniors, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The last name comes first, with no space between the parts.
        viewHolder.name.setText(String.format("%s%s",data.get(position).getLastName(),data.get(position).getFirstName()));
        // Only the exact text M maps to 男; any other value, including null, shows 女.
        viewHolder.sex.setText("M".equals(data.get(position).getGender()) ? "男" : "女");
        // Mode 0 shows 机构, and every other value shows 居家.
        viewHolder.type.setText(data.get(position).getResidentMode() == 0 ? "机构" : "居家");
        viewHolder.displayName.setText(data.get(position).getDomainName());
        if (flag == 1) {
            viewHolder.tvSet.setText(R.string.un_invite_care);
            viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            viewHolder.tvSet.setBackgroundResource(R.drawable.gray_dcdcdc_solid_stroke_round_2dp);
        } else if (flag == 2) {
            // In mode 2, isApply chooses the button: 1 gives requested, 0 or 2 give click_care, 3
            // gives request_ing, and any other value falls back to click_care.
            if (data.get(position).getIsApply() == 1) {
                viewHolder.tvSet.setText(R.string.requested);
                viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.tvSet.setBackgroundResource(R.drawable.gray_b0b0b0_solid_round_2dp);
            } else if (data.get(position).getIsApply() == 2 || data.get(position).getIsApply() == 0) {
                viewHolder.tvSet.setText(R.string.click_care);
                viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.tvSet.setBackgroundResource(R.drawable.main_yellow_solid_round_2dp);
            } else if (data.get(position).getIsApply() == 3) {
                viewHolder.tvSet.setText(R.string.request_ing);
                viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                viewHolder.tvSet.setBackgroundResource(R.drawable.grayf6f6f6_solid_round_2dp);
            } else {
                viewHolder.tvSet.setText(R.string.click_care);
                viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.tvSet.setBackgroundResource(R.drawable.main_yellow_solid_round_2dp);
            }
        } else {
            viewHolder.tvSet.setText(R.string.click_set);
            viewHolder.tvSet.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.tvSet.setBackgroundResource(R.drawable.main_yellow_solid_round_2dp);
        }
        // Age is the difference of calendar years only: a birth year 80 below the current year
        // shows 80岁 whatever the month and day. The part before the first dash must parse as an
        // integer, or parseInt throws.
        if (!TextUtils.isEmpty(data.get(position).getBirthDate())) {
            String[] ss = data.get(position).getBirthDate().split("-");//yyyy-MM-dd
            int b = Integer.parseInt(ss[0]);//出生年份
            int a = Integer.parseInt(DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy"));//当前年份
            if (flag == 1)
                viewHolder.age.setText(String.format("%s岁", a - b));
            else
                viewHolder.age.setText(String.format("%s岁", a - b));
        } else {
            if (flag == 1)
                viewHolder.age.setText("暂无");
            else
                viewHolder.age.setText("暂无");
        }
        // The portrait URL is built from the senior id; when loading fails head_granpa is shown,
        // and GlideCircleTransform is applied to either image.
        Glide.with(context).load(ImageUtils.getPortraitUrl(2, data.get(position).getSeniorId()))
                .error(R.drawable.head_granpa)
                .bitmapTransform(new GlideCircleTransform(context))
                .into(viewHolder.img);

        // Listeners are attached only if they were set before binding, so rows bound earlier gain
        // them only when rebound.
        if (onClickListener != null)
            viewHolder.tvSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 2 the tap reaches onClickListener only when isApply is 0 or 2, while
                    // in other modes it always does; position is the one captured at bind time.
                    if(flag != 2||data.get(position).getIsApply() == 2 || data.get(position).getIsApply() == 0){
                        onClickListener.onClick(position, getItem(position));
                    }
                }
            });
        if (onItemCardClickListener != null)
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemCardClickListener.onItemCardClick(position, getItem(position));
                }
            });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SeniorsAdapter setOnItemCardClickListener(OnItemCardClickListener onItemCardClickListener) {
        this.onItemCardClickListener = onItemCardClickListener;
        return this;
    }

    /**
     * Looks up every child view once at creation so onBindViewHolder can use the fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView img;
        public TextView name;
        public TextView sex;
        public TextView age;
        public TextView type;
        public TextView displayName;
        public TextView tvSet;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            sex = (TextView) itemView.findViewById(R.id.sex);
            age = (TextView) itemView.findViewById(R.id.age);
            type = (TextView) itemView.findViewById(R.id.type);
            displayName = (TextView) itemView.findViewById(R.id.displayName);
            tvSet = (TextView) itemView.findViewById(R.id.tvSet);
        }
    }

    public interface OnItemCardClickListener {
        void onItemCardClick(int position, Object item);
    }
}
