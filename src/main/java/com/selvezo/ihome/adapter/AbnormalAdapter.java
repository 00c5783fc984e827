/*
 * Binds a list of MergeMsgInfo to rows showing a title, a message and a count badge, reusing
 * inflated rows through a ViewHolder stored as the view tag.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.MergeMsgInfo;

import java.util.List;

public class AbnormalAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MergeMsgInfo> messages;

    public AbnormalAdapter(Activity activity, List<MergeMsgInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView number;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_abnormal, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MergeMsgInfo info = messages.get(position);
        // A count of 1 hides the badge. Any other count shows it, capped in text: 150 gives "99+"
        // and 5 gives "5".
        if (info.count == 1) {
            holder.number.setVisibility(View.GONE);
            // Clears the text as well, because a reused row may still show the previous row's
            // number.
            holder.number.setText("");
        } else {
            holder.number.setVisibility(View.VISIBLE);
            String txt = info.count > 99 ? "99+" : info.count + "";
            holder.number.setText(txt);
        }
        holder.title.setText(info.title);
        holder.content.setText(info.message);
        return convertView;
    }
}
