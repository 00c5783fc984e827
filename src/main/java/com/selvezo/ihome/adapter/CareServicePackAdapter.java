/*
 * Fills an AdapterView list with unpaid service packages, showing frequency, discounted unit price
 * and count, plus the discount and struck-out original price when a discount applies. getView
 * reuses convertView through a ViewHolder stored as its tag. setArrangeInfoList only swaps the
 * list, so the caller must call notifyDataSetChanged to redraw.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.UnPayPackageInfo;
import com.selvezo.ihome.util.ArithTool;

import java.util.List;

/**
 * 待支付服务包列表适配器
 */

public class CareServicePackAdapter extends BaseAdapter {
    private List<UnPayPackageInfo.Package> arrangeInfoList;
    private Activity activity;
    private LayoutInflater inflater;

    public List<UnPayPackageInfo.Package> getArrangeInfoList() {
        return arrangeInfoList;
    }

    public void setArrangeInfoList(List<UnPayPackageInfo.Package> arrangeInfoList) {
        this.arrangeInfoList = arrangeInfoList;
    }

    public CareServicePackAdapter(Activity activity, List<UnPayPackageInfo.Package> arrangeInfoList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.arrangeInfoList = arrangeInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return arrangeInfoList != null ? arrangeInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the package; the package list is reached through
        // getArrangeInfoList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag; reused rows fetch the
        // holder back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_care_service_pack, parent, false);
            holder.servicePackName = (TextView) convertView.findViewById(R.id.service_pack_name);
            holder.servicePackageDescription = (TextView) convertView.findViewById(R.id.service_package_description);
            holder.frequency = (TextView) convertView.findViewById(R.id.frequency);
            holder.unitPrice = (TextView) convertView.findViewById(R.id.unit_price);
            holder.unitNum = (TextView) convertView.findViewById(R.id.unit_num);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UnPayPackageInfo.Package arrangeInfo = arrangeInfoList.get(position);
        holder.servicePackName.setText(arrangeInfo.getName());
        holder.servicePackageDescription.setText(arrangeInfo.getDescription());
        // timesType 1 reads as per week, 2 as per day, and any other value, including 0, as per
        // month.
        if (arrangeInfo.getTimesType() == 1) {
            holder.frequency.setText(String.valueOf(arrangeInfo.getFrequency()) + "次/周");
        } else if (arrangeInfo.getTimesType() == 2) {
            holder.frequency.setText(String.valueOf(arrangeInfo.getFrequency()) + "次/天");
        } else {
            holder.frequency.setText(String.valueOf(arrangeInfo.getFrequency()) + "次/月");
        }

        // Example: an original price of 5000 and a discount of 80 give 400000 here, and division
        // by 10000 below makes 40, rounded to 2 places.
        int price = arrangeInfo.getOrginPrice() * arrangeInfo.getDiscount();
        // A zero or negative original price shows the gift label instead of a number.
        if (arrangeInfo.getOrginPrice() > 0) {
            holder.unitPrice.setText(ArithTool.roundByScale(ArithTool.div(price, 10000), 2));
        } else {
            holder.unitPrice.setText("赠送");
        }


        holder.unitNum.setText("X " + arrangeInfo.getNumber());

        // A discount of 100 or more hides both the discount and the original price; anything below
        // shows them.
        if (arrangeInfo.getDiscount() < 100) {
            holder.discount.setVisibility(View.VISIBLE);
            holder.originalPrice.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
            holder.originalPrice.setVisibility(View.GONE);
        }

        // A discount of 85 divided by 10 shows "8.5折"; the original price is divided by 100. Both
        // texts are set even when their views are hidden.
        holder.discount.setText(ArithTool.roundByScale(ArithTool.div(arrangeInfo.getDiscount(), 10), 2) + "折");
        holder.originalPrice.setText(ArithTool.roundByScale(ArithTool.div(arrangeInfo.getOrginPrice(), 100), 2));
        // Set on every bind, so reused rows keep the strike-through.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        // The divider is hidden on the last row only.
        if (position < getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView servicePackName;
        private TextView servicePackageDescription;
        private TextView frequency;
        private TextView unitPrice;
        private TextView unitNum;
        private TextView discount;
        private TextView originalPrice;
        private View line;
    }
}
