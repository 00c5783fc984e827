/*
 * A RecyclerView adapter that draws a timeline whose rows alternate sides. Even rows show the
 * location title on the left and the time range and usage on the right, and odd rows mirror that.
 * Row colour cycles through five colours by position and is applied to both bubbles, the link line
 * and the middle dot. Text is black on the second colour and white otherwise. The context,
 * inflater and data list come from BaseRecyclerAdapter.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.hw.Timeline;
import com.selvezo.ihome.util.DateFormatUtil;

import java.util.List;

public class TimeLineAdapter extends BaseRecyclerAdapter<Timeline> {

    public TimeLineAdapter(Context context, List<Timeline> data) {
        super(context, data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_time_line, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Parity picks the layout: positions 0, 2 and 4 take this branch, and 1, 3 and 5 take the
        // mirrored one.
        if (position % 2 == 0) {
            // The background is reset before the casts below. Those casts need the drawable
            // resources to be shape (GradientDrawable) drawables, or they throw
            // ClassCastException.
            viewHolder.left_layout.setBackgroundResource(R.drawable.item_time_line_left_blue);
            viewHolder.right_layout.setBackgroundResource(R.drawable.item_time_line_right_blue);
            // One colour per row, shared by both halves, the link line and the dot, so a row reads
            // as a single block.
            int diffColor = diffColorWithRow(position);
            ((GradientDrawable) viewHolder.left_layout.getBackground()).setColor(diffColor);
            ((GradientDrawable) viewHolder.right_layout.getBackground()).setColor(diffColor);
            viewHolder.link_line.setBackgroundColor(diffColor);
            viewHolder.middle_dot.setColorFilter(diffColor);
            // The left bubble wraps its content and sits at the end, against the centre line,
            // while the right half fills the width. Params are rebuilt on every bind because a
            // recycled holder may last have been laid out by the other branch.
            FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout_params.gravity=Gravity.END;
            viewHolder.left_layout.setLayoutParams(layout_params);
            viewHolder.right_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // Every one of the six text views gets an explicit visibility so nothing from the
            // other branch's state leaks into this row.
            viewHolder.left_title.setVisibility(View.VISIBLE);
            viewHolder.left_time.setVisibility(View.GONE);
            viewHolder.left_value.setVisibility(View.GONE);
            viewHolder.right_title.setVisibility(View.GONE);
            viewHolder.right_time.setVisibility(View.VISIBLE);
            viewHolder.right_value.setVisibility(View.VISIBLE);
            Timeline item=data.get(position);
            viewHolder.left_title.setText(item.locationDescribe);
            // startTime and endTime must be non-null; with 24-hour formatting a row reads like
            // "08:05-09:30".
            String start_timeText= DateFormatUtil.getDateToString(item.startTime.getTime(),"HH:mm");
            String end_timeText=DateFormatUtil.getDateToString(item.endTime.getTime(),"HH:mm");
            viewHolder.right_time.setText(start_timeText+"-"+end_timeText);
            viewHolder.right_value.setText(item.usageDescribe);
            // Same text colour for all three visible texts of the row.
            int diffTextColor = diffTextColorWithRow(position);
            viewHolder.left_title.setTextColor(diffTextColor);
            viewHolder.right_time.setTextColor(diffTextColor);
            viewHolder.right_value.setTextColor(diffTextColor);
        } else {
            // Mirror of the even branch: yellow bubbles, title on the right, time and usage on the
            // left.
            viewHolder.left_layout.setBackgroundResource(R.drawable.item_time_line_left_yellow);
            viewHolder.right_layout.setBackgroundResource(R.drawable.item_time_line_right_yellow);
            int diffColor = diffColorWithRow(position);
            ((GradientDrawable) viewHolder.left_layout.getBackground()).setColor(diffColor);
            ((GradientDrawable) viewHolder.right_layout.getBackground()).setColor(diffColor);
            viewHolder.link_line.setBackgroundColor(diffColor);
            viewHolder.middle_dot.setColorFilter(diffColor);
            // The left half now fills the width and the right bubble wraps its content.
            viewHolder.left_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.right_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.left_title.setVisibility(View.GONE);
            viewHolder.left_time.setVisibility(View.VISIBLE);
            viewHolder.left_value.setVisibility(View.VISIBLE);
            viewHolder.right_title.setVisibility(View.VISIBLE);
            viewHolder.right_time.setVisibility(View.GONE);
            viewHolder.right_value.setVisibility(View.GONE);
            Timeline item=data.get(position);
            viewHolder.right_title.setText(item.locationDescribe);
            String start_timeText=DateFormatUtil.getDateToString(item.startTime.getTime(), "HH:mm");
            String end_timeText=DateFormatUtil.getDateToString(item.endTime.getTime(),"HH:mm");
            // The time range goes on the left here, in the same HH:mm-HH:mm form as even rows.
            viewHolder.left_time.setText(start_timeText+"-"+end_timeText);
            viewHolder.left_value.setText(item.usageDescribe);
            // Same colour rule as even rows, so position 1 (remainder 1) gets black text.
            int diffTextColor = diffTextColorWithRow(position);
            viewHolder.right_title.setTextColor(diffTextColor);
            viewHolder.left_time.setTextColor(diffTextColor);
            viewHolder.left_value.setTextColor(diffTextColor);
        }
    }

    /**
     * The position modulo 5 picks row_1 to row_5; position 7 gives remainder 2, so row_3. A
     * negative argument would match no case and return 0.
     */
    private int diffColorWithRow(int line) {
        int color = 0;
        switch (line % 5) {
            case 0:
                color = context.getResources().getColor(R.color.row_1);
                break;
            case 1:
                color = context.getResources().getColor(R.color.row_2);
                break;
            case 2:
                color = context.getResources().getColor(R.color.row_3);
                break;
            case 3:
                color = context.getResources().getColor(R.color.row_4);
                break;
            case 4:
                color = context.getResources().getColor(R.color.row_5);
                break;
        }
        return color;
    }

    /**
     * Only remainders of 1 (positions 1, 6, 11 and so on) get black, pairing with the row_2
     * background; every other row gets white.
     */
    private int diffTextColorWithRow(int line) {
        if ((line % 5) == 1) {
            return context.getResources().getColor(R.color.black);
        }
        return context.getResources().getColor(R.color.white);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public View link_line;
        public View left_layout;
        public View right_layout;
        public TextView left_title;
        public TextView left_time;
        public TextView left_value;
        public TextView right_title;
        public TextView right_time;
        public TextView right_value;
        public View line_center;
        public ImageView middle_dot;

        /**
         * Looks every view up once per created holder, so binds only read these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            left_layout = itemView.findViewById(R.id.left_layout);
            right_layout = itemView.findViewById(R.id.right_layout);
            left_title = (TextView) itemView.findViewById(R.id.left_title);
            left_time = (TextView) itemView.findViewById(R.id.left_time);
            left_value = (TextView) itemView.findViewById(R.id.left_value);
            right_title = (TextView) itemView.findViewById(R.id.right_title);
            right_time = (TextView) itemView.findViewById(R.id.right_time);
            right_value = (TextView) itemView.findViewById(R.id.right_value);
            link_line =  itemView.findViewById(R.id.link_line);
            middle_dot = (ImageView) itemView.findViewById(R.id.middle_dot);
        }

    }
}
