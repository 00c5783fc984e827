/*
 * Shows a single-choice list of users, each row with a name, a round portrait and a selected or
 * normal marker. Tapping a row calls notifyChooseItem, which toggles the stored index and redraws
 * the whole list so every row re-evaluates its marker during bind. getChooseItem then returns the
 * chosen user, or null when nothing is chosen.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.List;

public class GuardianListAdapter extends BaseRecyclerAdapter<UserInfo> {
    /**
     * Selected position, or -1 when nothing is chosen; read by bind and getChooseItem and changed
     * only by notifyChooseItem.
     */
    private int index = -1;

    public GuardianListAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root, line;
        public ImageView img, iconImg;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            img = (ImageView) itemView.findViewById(R.id.img);
            iconImg = (ImageView) itemView.findViewById(R.id.icon_img);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_guardian, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChooseItem(position);
            }
        });
        // Both branches set the icon so a recycled holder never keeps a stale selected mark.
        if (index == position) {
            viewHolder.img.setImageResource(R.drawable.selected);
        } else {
            viewHolder.img.setImageResource(R.drawable.normal);
        }
        UserInfo info = data.get(position);
        // Display name is the last name followed by the first name, with no separator.
        String name = info.getLastName() + info.getFirstName();
        if (TextUtils.isEmpty(name)) {
            // Fall back to the last four characters of the account name
            try {
                String s = info.getName();
                // For "user12345" this gives "2345"; a name shorter than four characters makes
                // substring throw, and the catch shows the whole name instead.
                String r = s.substring(s.length() - 4, s.length());
                name = r;
            } catch (Exception e) {
                e.printStackTrace();
                name = info.getName();
            }
        }
        viewHolder.name.setText(name);
        // The portrait URL is built by ImageUtils from the user's id, and GlideCircleTransform
        // crops it to a circle.
        Glide.with(context).load(ImageUtils.getPortraitUrl(0, info.getId()))
                .bitmapTransform(new GlideCircleTransform(context))
                .into(viewHolder.iconImg);
    }

    /**
     * Choosing the selected row again clears the choice; choosing any other row moves it, e.g.
     * with index 2, choosing 2 gives -1 and choosing 5 gives 5.
     */
    public void notifyChooseItem(int index) {
        if (index == this.index) {
            this.index = -1;
        } else {
            this.index = index;
        }
        // A full refresh is used because both the previously and newly selected rows must rebind.
        notifyDataSetChanged();
    }

    public UserInfo getChooseItem() {
        try {
            // With index -1 or an out-of-range index this throws, so the method falls through and
            // returns null.
            return data.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
