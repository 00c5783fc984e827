/*
 * Shows recommendation cards whose content is fixed by position. The String items are never read
 * while binding and are only passed to the click listener through getItem. Positions 0 to 3 each
 * have their own background, title, type tag and starting price, and any later position repeats
 * the card at position 0. A tap on a card goes to the onClickListener inherited from
 * BaseRecyclerAdapter, with the position and its item.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;

import java.util.List;

public class RecommendAdapter extends BaseRecyclerAdapter<String> {

    public RecommendAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_recommend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Position picks the card. For example, position 2 shows the SNF card at 296 per day, and
        // position 5 falls through to the eHome card.
        if (position == 0) {
            holder.root.setBackgroundResource(R.drawable.home_pic_eh);
            holder.title.setText("家庭e养院");
            holder.type.setText("eHome");
            holder.price.setText("低至 499 元/月");
        } else if (position == 1) {
            holder.root.setBackgroundResource(R.drawable.home_pic_it);
            holder.title.setText("爱自立训练营");
            holder.type.setText("iTraining");
            holder.price.setText("低至 300 元/月");
        } else if (position == 2) {
            holder.root.setBackgroundResource(R.drawable.home_pic_snf);
            holder.title.setText("术后康复");
            holder.type.setText("SNF");
            holder.price.setText("低至 296 元/天");
        } else if (position == 3) {
            holder.root.setBackgroundResource(R.drawable.home_pic_mc);
            holder.title.setText("记忆照护");
            holder.type.setText("MC");
            holder.price.setText("低至 272 元/天");
        } else {
            holder.root.setBackgroundResource(R.drawable.home_pic_eh);
            holder.title.setText("家庭e养院");
            holder.type.setText("eHome");
            holder.price.setText("低至 499 元/月");
        }
        // Set again on each bind so that a recycled holder reports its current position. Nothing
        // happens while onClickListener is null.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, getItem(position));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public TextView type;
        public TextView price;

        /**
         * Finds the four views once per holder.
         */
        public ViewHolder(View viewHolder) {
            super(viewHolder);
            root = viewHolder.findViewById(R.id.root);
            title = (TextView) viewHolder.findViewById(R.id.title);
            price = (TextView) viewHolder.findViewById(R.id.price);
            type = (TextView) viewHolder.findViewById(R.id.type);
        }
    }
}
