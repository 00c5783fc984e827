/*
 * A ListView adapter that renders bill lines: name, quantity, total price, a discount label and a
 * struck-through original total. Money fields are integers multiplied by the count and divided by
 * 100 for two-decimal display. A discount below 100 shows the discount and original-price views,
 * otherwise they are hidden but keep their space. Row views are reused through a ViewHolder kept
 * in the view tag.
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
import com.selvezo.ihome.json.Bill;
import com.selvezo.ihome.util.ArithTool;

import java.text.DecimalFormat;
import java.util.List;

public class SuperpositionAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Bill> bills;
	
	public SuperpositionAdapter(Activity activity, List<Bill> bills) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return bills == null ? 0 : bills.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_superposition,
					parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.num = (TextView) convertView
					.findViewById(R.id.num);
			holder.price = (TextView) convertView
					.findViewById(R.id.price);
			holder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			holder.originalPrice = (TextView) convertView
					.findViewById(R.id.original_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(bills.get(position).getName());
		
		holder.num.setVisibility(View.VISIBLE);
		// Set visible on every bind so a recycled row always shows the quantity; a count of 3
		// reads "×3".
		holder.num.setText("×" + bills.get(position).getCount());
		
		// Integer product of unit cost and count, which wraps if it exceeds Integer.MAX_VALUE.
		// Cost 1250 and count 3 give 3750, shown below as "37.50".
		int totalCost = bills.get(position).getCost() * bills.get(position).getCount();
		
		DecimalFormat df = new DecimalFormat("0.00");
		holder.price.setText(df.format(ArithTool.div(totalCost, 100.0)));
		
		// Discount 85 shows both views and 100 hides them. INVISIBLE rather than GONE keeps the
		// row's layout the same either way.
		if (bills.get(position).getDiscount() < 100) {
			holder.discount.setVisibility(View.VISIBLE);
			holder.originalPrice.setVisibility(View.VISIBLE);
		} else {
			holder.discount.setVisibility(View.INVISIBLE);
			holder.originalPrice.setVisibility(View.INVISIBLE);
		}
		
		// The text is set even when hidden. Discount 85 divided by 10 formats as "8.5", followed
		// by the suffix character.
		DecimalFormat df2 = new DecimalFormat("0.0");
		holder.discount.setText(df2.format(ArithTool.div(bills.get(position).getDiscount(), 10.0)) + "折");

		// Computed the same way as the price, so original 1500 and count 3 give "45.00".
		int totalOriginalCost = bills.get(position).getOriginalPrice() * bills.get(position).getCount();
		holder.originalPrice.setText(df.format(ArithTool.div(totalOriginalCost, 100.0)));
		// setFlags replaces the Paint's whole flag set with strike-through instead of adding to
		// it.
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView num;
		private TextView price;
		private TextView discount;
		private TextView originalPrice;
	}
	
}
