/*
 * Lists contract orders for payment and keeps a set of chosen rows that callers toggle and total.
 * chooseList stores row positions as strings: the constructor may preselect rows whose id matches
 * the flag argument, notifyChooseItem toggles an entry, and getChooseMoney sums the chosen rows'
 * prices. onBindViewHolder draws status-0 and other orders differently and attaches the choose,
 * detail and row listeners only when they are set. Because selections are positions, a refresh
 * clears them, while appending keeps them, since earlier positions do not move.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.ContractOrderInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：账单支付的适配器
 */

public class BillPayAdapter extends BaseRecyclerAdapter<ContractOrderInfo> {

    private OnChooseCliclListener onChooseOnClickListener;
    private OnLookCliclListener onLookClickListener;
    /**
     * Holds positions such as "0" and "3", not order ids; getChooseMoney parses them back to index
     * into data.
     */
    private List<String> chooseList = new ArrayList<>();//选择的下标记录

    /**
     * Read by selectOrderId as an order id in text form; null means no preselection.
     */
    private String flag;

    public BillPayAdapter(Context context, List<ContractOrderInfo> data, String flag) {
        super(context, data);
        this.context = context;
        this.data = data;
        this.flag = flag;

        // Runs only here, so a later refresh does not preselect again.
        selectOrderId();
    }

    private void selectOrderId() {
        // 选中
        if (flag != null && data != null) {
            try {
                // A non-numeric flag throws NumberFormatException, which the catch below prints
                // and swallows, leaving nothing preselected.
                int flag_int = Integer.parseInt(flag);
                for (int i = 0; i < data.size(); i++) {
                    // Example: flag "42" with rows whose ids are 7, 42 and 42 leaves chooseList as
                    // "1" and "2"; the contains check keeps each index once.
                    if (data.get(i).getId() == flag_int) {
                        if (!chooseList.contains(String.valueOf(i))) {
                            chooseList.add(String.valueOf(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ContractOrderInfo contractOrderInfo = data.get(position);
        viewHolder.bill_title.setText(contractOrderInfo.getDisplayName());
        viewHolder.bill_detail.setText(R.string.look_detail);
        viewHolder.bill_domain_name.setText(contractOrderInfo.getDomainName());
        viewHolder.bill_sub_title.setText(contractOrderInfo.isPackageInfo() ? context.getString(R.string.order_package2) : context.getString(R.string.order_normal));
        // The stored price goes through ArithTool.div by 100 at scale 2, then roundByScale to 2
        // places, before filling price_unit; getChooseMoney uses the same division for the total.
        viewHolder.bill_price.setText(context.getString(R.string.price_unit, ArithTool.roundByScale(ArithTool.div(contractOrderInfo.getAllPrice(), 100, 2), 2)));
        Glide.with(context)
                .load(ImageUtils.getPortraitUrl(2, contractOrderInfo.getSeniorId()))
                .error(R.drawable.head_granpa)
                .transform(new GlideCircleTransform(context, 1, R.color.gray_eeeeee))
                .into(viewHolder.bill_img);
        // Both icons are set explicitly because a recycled holder may still show the previous
        // row's choice.
        if (chooseList.contains(String.valueOf(position))) {
            viewHolder.bill_img_btn.setImageResource(R.drawable.pay_selected);
        } else {
            viewHolder.bill_img_btn.setImageResource(R.drawable.pay_normal);
        }
        // Only status 0 rows show the choose button and the service period; any other status hides
        // the button and shows the payment time instead.
        if (contractOrderInfo.getStatus() == 0) { // 未支付
            // The start margin is restored to the value read when the holder was made, undoing the
            // 8dp the other branch may have set on this recycled holder.
            viewHolder.bill_img_btn.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) viewHolder.bill_sub_title.getLayoutParams()).setMarginStart(viewHolder.sub_title_margin_start);
            // 显示服务时间
            if (!TextUtils.isEmpty(contractOrderInfo.getBeginTime()) && !TextUtils.isEmpty(contractOrderInfo.getEndTime())) {
                // Each time goes to milliseconds and back to yyyy-MM-dd with dashes turned into
                // slashes, and the two are joined with " - ".
                long time1 = DateFormatUtil.getMillisFromDate(contractOrderInfo.getBeginTime());
                long time2 = DateFormatUtil.getMillisFromDate(contractOrderInfo.getEndTime());
                String date1 = DateFormatUtil.getDateFromMillis(String.valueOf(time1), "yyyy-MM-dd").replaceAll("-", "/");
                String date2 = DateFormatUtil.getDateFromMillis(String.valueOf(time2), "yyyy-MM-dd").replaceAll("-", "/");
                viewHolder.bill_date.setText(String.format("%s - %s", date1, date2));
            } else {
                // Cleared rather than left alone, since the holder may still carry another row's
                // text.
                viewHolder.bill_date.setText("");
            }
        } else { // 已支付
            viewHolder.bill_img_btn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(contractOrderInfo.getPaymentTime())) {
                long time = DateFormatUtil.getMillisFromDate(contractOrderInfo.getPaymentTime());
                String date = DateFormatUtil.getDateFromMillis(String.valueOf(time), "yyyy-MM-dd").replaceAll("-", "/");
                viewHolder.bill_date.setText("支付时间: " + date);
            } else {
                viewHolder.bill_date.setText("");
            }
            // This cast needs bill_sub_title's parent to be a FrameLayout, while the status-0
            // branch only needs MarginLayoutParams.
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) viewHolder.bill_sub_title.getLayoutParams();
            // 8dp converted to pixels for the screen density, e.g. 16px at a density of 2.0.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            mParams.setMarginStart(left);
        }

        /**************     绑定点击事件开始     **************/
        if (onChooseOnClickListener != null) {
            //选择按钮
            viewHolder.bill_img_btn.setFocusable(true);
            // Clickable and focusable are set on every bind in both directions because the same
            // holder is reused whether or not a listener is present.
            viewHolder.bill_img_btn.setClickable(true);
            viewHolder.bill_img_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter itself so the handler can call notifyChooseItem(position)
                    // on it to toggle the row.
                    onChooseOnClickListener.onChooseClick(BillPayAdapter.this, v, position);
                }
            });
        } else {
            viewHolder.bill_img_btn.setFocusable(false);
            viewHolder.bill_img_btn.setClickable(false);
        }
        if (onLookClickListener != null) {
            //查看详情
            viewHolder.bill_detail.setFocusable(true);
            viewHolder.bill_detail.setClickable(true);
            viewHolder.bill_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The portrait view is passed, not the tapped detail text.
                    onLookClickListener.onLookClick(BillPayAdapter.this, viewHolder.bill_img, position);
                }
            });
        } else {
            viewHolder.bill_detail.setFocusable(false);
            viewHolder.bill_detail.setClickable(false);
        }
        if (onClickListener != null) {
            // item点击事件
            viewHolder.root_layout.setFocusable(true);
            viewHolder.root_layout.setClickable(true);
            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClickListener and this two-argument onClick come from BaseRecyclerAdapter;
                    // the second argument here is the adapter's whole data list field, not the
                    // row.
                    onClickListener.onClick(position, data);
                }
            });
        } else {
            viewHolder.root_layout.setFocusable(false);
            viewHolder.root_layout.setClickable(false);
        }
        /**************     绑定点击事件结束     **************/
    }

    /**
     * Returns this so the two setters can be chained.
     */
    public BillPayAdapter setOnChooseClickListener(OnChooseCliclListener onChooseOnClickListener) {
        this.onChooseOnClickListener = onChooseOnClickListener;
        return this;
    }

    public BillPayAdapter setOnLookOnClickListener(OnLookCliclListener onLookClickListener) {
        this.onLookClickListener = onLookClickListener;
        return this;
    }

    /**
     * Toggles one position: if "3" is present it is removed, otherwise added; remove(String)
     * matches by value, and the full redraw updates every row's icon.
     */
    public void notifyChooseItem(int index) {
        String strIndex = String.valueOf(index);
        if (chooseList.contains(strIndex)) {
            chooseList.remove(strIndex);
        } else {
            chooseList.add(strIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes a caller makes alter the selection directly.
     */
    public List<String> getChooseItems() {
        return chooseList;
    }

    /**
     * Adds each chosen row's price, divided by 100 at scale 2, through ArithTool.add; with nothing
     * chosen the result is 0.
     */
    public double getChooseMoney() {
        double price = 0;
        for (String index : chooseList) {
            ContractOrderInfo contractOrderInfo = data.get(Integer.parseInt(index));
            price = ArithTool.add(price, ArithTool.div(contractOrderInfo.getAllPrice(), 100, 2));
        }
        return price;
    }

    /**
     * Drops the selection and redraws so every icon returns to the normal state.
     */
    public void clearChooseIndex() {
        chooseList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(List<ContractOrderInfo> data, boolean isRefresh) {
        if (isRefresh) {
            if (data != null)
                this.data = data;
            // Positions would now point at different rows, so the selection is cleared even when
            // the new list is null and the old rows stay.
            chooseList.clear();
        } else {
            if (this.data == null && data != null) {
                this.data = data;
            } else if (data != null) {
                // Appended rows take positions after the existing ones, so chosen positions still
                // name the same orders.
                this.data.addAll(data);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same order can get a different id after a refresh.
        return position;
    }

    /*******
     * 内部类
     ************/
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView bill_title;
        public TextView bill_date;
        public TextView bill_detail;
        public TextView bill_domain_name;
        public TextView bill_sub_title;
        public TextView bill_price;
        public ImageView bill_img;
        public ImageView bill_img_btn;
        public View root_layout;
        private int sub_title_margin_start;

        public ViewHolder(View itemView) {
            super(itemView);
            root_layout = itemView.findViewById(R.id.root_layout);
            bill_img_btn = (ImageView) itemView.findViewById(R.id.bill_img_btn);
            bill_img = (ImageView) itemView.findViewById(R.id.bill_img);
            bill_title = (TextView) itemView.findViewById(R.id.bill_title);
            bill_detail = (TextView) itemView.findViewById(R.id.bill_detail);
            bill_date = (TextView) itemView.findViewById(R.id.bill_date);
            bill_domain_name = (TextView) itemView.findViewById(R.id.bill_domain_name);
            bill_sub_title = (TextView) itemView.findViewById(R.id.bill_sub_title);
            // Read right after inflation, before any bind changes it, so it keeps the layout's own
            // value for the status-0 branch to restore.
            sub_title_margin_start = ((ViewGroup.MarginLayoutParams) bill_sub_title.getLayoutParams()).getMarginStart();
            bill_price = (TextView) itemView.findViewById(R.id.bill_price);
        }
    }

    /**
     * Called with the adapter so the handler can toggle the row through it.
     */
    public interface OnChooseCliclListener {
        void onChooseClick(BillPayAdapter adapter, View view, int position);
    }

    public interface OnLookCliclListener {
        void onLookClick(BillPayAdapter adapter, View view, int position);
    }
}
