/*
 * Lists bound phone numbers where the row position decides the label: row 0 is the safety number
 * and rows 1 to 3 are linked contacts. Rows 0 and 1 cannot be deleted, and each row's delete and
 * edit views pass the position and item to the delete listener and the base class click listener.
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

/**
 * 项目名称：绑定电话列表
 */

public class BindNumberAdapter extends BaseRecyclerAdapter<String> {

    protected OndeleteClickListener onDeleteClickListener;

    public BindNumberAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_numbers, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //绑定数据
        String number = data.get(position);
        viewHolder.number.setText(number);   //赋值 手机号
        // INVISIBLE rather than GONE keeps the delete view's space, so rows 0 and 1 line up with
        // the others.
        viewHolder.delete.setVisibility(position < 2 ? View.INVISIBLE : View.VISIBLE); //前面两个不可删除   后两个可以删除
        if (position == 0) {
            viewHolder.title.setText(R.string.safe_number);
            viewHolder.number_description.setText(R.string.safe_number_destription);
        } else {
            // A position above 3 keeps this empty title.
            String linkmanName = "";
            if (position == 1) {
                linkmanName = context.getString(R.string.linkman_first);
            } else if (position == 2) {
                linkmanName = context.getString(R.string.linkman_second);
            } else if (position == 3) {
                linkmanName = context.getString(R.string.linkman_third);
            }
            viewHolder.title.setText(linkmanName);
            viewHolder.number_description.setText(R.string.linkman_destription);
        }
        // Listeners are attached only if set before binding; one set later reaches a row only
        // after it is bound again.
        if (onDeleteClickListener != null) {  //删除按钮点击事件
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getItem comes from BaseRecyclerAdapter and runs at tap time with the
                    // position captured at bind time.
                    onDeleteClickListener.onClick(position, getItem(position));
                }
            });
        }
        if (onClickListener != null) { //点击事件
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickListener.onClick(position, getItem(position));
                }
            });
        }
    }

    public void setOnDeleteClickListener(OndeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View delete;
        public View edit;
        public TextView number;
        public TextView number_description;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            number = (TextView) itemView.findViewById(R.id.number);
            number_description = (TextView) itemView.findViewById(R.id.number_description);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.edit);
        }
    }

    /**
     * Kept apart from the base click listener so delete and edit taps reach different handlers.
     */
    public interface OndeleteClickListener {
        public void onClick(int position, Object data);
    }
}
