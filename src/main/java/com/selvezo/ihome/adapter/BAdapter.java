/*
 * Generic list adapter that shows one line of text per item. ChoiceCallback supplies both the text
 * for an item and the action when it is tapped, so the adapter never looks inside T. setDatas only
 * swaps the list reference; rows change when notifyDataSetChanged is next called.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvezo.ihome.R;

import java.util.List;

public class BAdapter<T> extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<T> datas;
    //回调函数
    public interface ChoiceCallback<T> {
        void onClick(T obj);

        String getString(T obj);
    }

    private ChoiceCallback<T> choiceCallback;

    public BAdapter(Activity activity, List<T> datas, ChoiceCallback<T> choiceCallback) {
        this.activity = activity;
        this.datas = datas;
        this.choiceCallback = choiceCallback;
        inflater = LayoutInflater.from(activity);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private RelativeLayout layout;
        private TextView content;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_order_list, parent, false);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(choiceCallback.getString(datas.get(pos)));
        // The listener is set again on every bind and reads datas at click time, so it uses
        // whichever list is current when the row is tapped.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceCallback.onClick(datas.get(pos));
            }
        });
        return convertView;
    }
}
