/*
 * Shows a RecyclerView list of SeniorAttendanceInfo rows in which each row is either a monthly
 * bill or a training record, chosen per row by isTrain(). onBindViewHolder fills the holder from
 * one of two branches and wires the row tap to an optional OnItemClickListener, which also
 * receives the image view. notifyDataSetChanged(List, boolean) replaces or extends the backing
 * list before redrawing, so one call serves both refreshing and loading more rows.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.SeniorAttendanceInfo;
import com.selvezo.ihome.json.TrainInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;

import java.util.List;

/**
 * 账单列表适配器
 */

public class BillListAdapter extends BaseRecyclerAdapter<SeniorAttendanceInfo> {

    /**
     * Set through setOnClickListener and may stay null, in which case row taps do nothing.
     */
    private OnItemClickListener onClickListener;

    public BillListAdapter(Context context, List<SeniorAttendanceInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain every id that ViewHolder looks up, or those fields are null
        // and binding fails.
        return new ViewHolder(getInflater().inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //绑定数据
        SeniorAttendanceInfo seniorAttendanceInfo = data.get(position);
        // Both branches set every shared view, because a recycled holder may last have shown the
        // other kind of row.
        if (!seniorAttendanceInfo.isTrain()) {
            viewHolder.address.setText(seniorAttendanceInfo.getDisplayName());
            viewHolder.bill_title.setText(String.format("%s%s月账单", seniorAttendanceInfo.getSeniorName(), seniorAttendanceInfo.getAttendanceMonth()));
            // The portrait URL is built from the senior id, and the default head drawable is shown
            // if loading fails.
            Glide.with(context).load(ImageUtils.getPortraitUrl(2, seniorAttendanceInfo.getSeniorId())).error(R.drawable.head_granpa).into(viewHolder.bill_img);
            // Unlike the training branch, which prints getPrice() as it is, the bill total goes
            // through ArithTool.div with 100 and a scale of 2 before it fills the price_unit
            // string.
            double price = ArithTool.div(seniorAttendanceInfo.getTotlePrice(), 100, 2);
            viewHolder.bill_price.setText(context.getString(R.string.price_unit, String.valueOf(price)));
            viewHolder.bill_detail.setText("查看详情");
            long londBegin = DateFormatUtil.getMillisFromDate(seniorAttendanceInfo.getBeginDate());
            long longEnd = DateFormatUtil.getMillisFromDate(seniorAttendanceInfo.getEndDate());
            // Each date goes to milliseconds and back to yyyy-MM-dd, then its dashes become slashes,
            // so the "-" between begin and end is the only dash in the range.
            String begin = DateFormatUtil.getDateFromMillis(String.valueOf(londBegin), "yyyy-MM-dd").replaceAll("-", "/");
            String end = DateFormatUtil.getDateFromMillis(String.valueOf(longEnd), "yyyy-MM-dd").replaceAll("-", "/");
            viewHolder.bill_date.setText(String.format("%s-%s", begin, end));
        } else {
            TrainInfo trainInfo = seniorAttendanceInfo.getTrainInfo();
            viewHolder.address.setText(trainInfo.getDispalyName());
            viewHolder.bill_title.setText(trainInfo.getName());
            viewHolder.bill_price.setText(context.getString(R.string.price_unit, String.valueOf(trainInfo.getPrice())));
            viewHolder.bill_detail.setText("查看详情");
            // Cancels any portrait load still pending from a bill row that used this holder, so it
            // cannot later replace the launcher icon set next.
            Glide.clear(viewHolder.bill_img);
            viewHolder.bill_img.setImageResource(R.mipmap.ic_launcher);
            // Training rows show a single check date, reformatted the same way as the bill range,
            // instead of a begin-to-end range.
            long time = DateFormatUtil.getMillisFromDate(trainInfo.getCheckDate());
            String date = DateFormatUtil.getDateFromMillis(String.valueOf(time), "yyyy-MM-dd").replaceAll("-", "/");
            viewHolder.bill_date.setText(date);
        }
        // The listener field is read at tap time, so a listener set after binding still fires; the
        // position, though, is fixed when the row is bound.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, viewHolder.bill_img, getItem(position));
                }
            }
        });
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void notifyDataSetChanged(List<SeniorAttendanceInfo> data, boolean isRefresh) {
        // On refresh a null list keeps the old rows; otherwise the new list object is adopted as
        // is.
        if (isRefresh) {
            if (data != null)
                this.data = data;
        } else {
            if (this.data == null && data != null) {
                this.data = data;
            } else if (data != null) {
                // Appending adds into whichever list the adapter holds, which may be the list
                // object the caller passed in earlier.
                this.data.addAll(data);
            }
        }

        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView address;          //地址
        private TextView bill_detail;      //账单详情
        private ImageView bill_img;        //账单图片
        private TextView bill_title;       //账单类型
        private TextView bill_date;        //日期　
        private TextView bill_price;       //价格

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            address = (TextView) view.findViewById(R.id.address);
            bill_detail = (TextView) view.findViewById(R.id.bill_detail);
            bill_img = (ImageView) view.findViewById(R.id.bill_img);
            bill_title = (TextView) view.findViewById(R.id.bill_title);
            bill_date = (TextView) view.findViewById(R.id.bill_date);
            bill_price = (TextView) view.findViewById(R.id.bill_price);
        }
    }

    /**
     * A no-op implementation so callers override only the four-argument onClick; this adapter
     * calls only that form, never the two-argument one from OnClickListener.
     */
    public static class OnItemClickListener implements OnClickListener {
        public void onClick(int position, View viewImage, final Object data) {
        }

        @Override
        public void onClick(int position, Object data) {
        }
    }
}
