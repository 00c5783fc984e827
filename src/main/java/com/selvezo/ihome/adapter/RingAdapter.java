/*
 * Lists Bill entries in a ListView, showing each name and a price formatted to two decimals, with
 * a quantity shown only when it is positive; rows reuse their views through a ViewHolder kept in
 * the view tag.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.Bill;
import com.selvezo.ihome.util.ArithTool;

import java.text.DecimalFormat;
import java.util.List;

public class RingAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Bill> bills;

    public RingAdapter(Activity activity, List<Bill> bills){
        this.activity=activity;
        this.inflater=LayoutInflater.from(activity);
        this.bills=bills;
    }

    @Override
    public int getCount() {
        return bills==null?0:bills.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the Bill at that position.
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
            // Inflates against the parent with attachToRoot false, so layout params come from the
            // ListView while the list itself attaches the row.
            convertView=inflater.inflate(R.layout.item_ring,viewGroup,false);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            holder.num= (TextView) convertView.findViewById(R.id.num);
            holder.price= (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        Bill bill=bills.get(position);
        holder.name.setText(bills.get(position).getName());
        //如果数量大于0则显示数量和总价，否则隐藏数量并按单价显示
        if(bill.getCount() > 0) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("\u00d7"+bill.getCount());
            // The total uses the same units as cost: cost 250 with count 3 gives 750, which goes
            // to ArithTool.div with 100.00 and is formatted with pattern 0.00.
            int temp2 = bill.getCost() * bill.getCount();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.price.setText(decimalFormat.format(ArithTool.div(temp2, 100.00)));
        }else {
            holder.num.setVisibility(View.GONE);
            // The count text is still set while hidden; with a count of 0 or less, the price shown
            // is the single cost.
            holder.num.setText("\u00d7"+bill.getCount());
            int temp2 = bill.getCost();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.price.setText(decimalFormat.format(ArithTool.div(temp2, 100.00)));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView num;
        private TextView price;
    }
}
