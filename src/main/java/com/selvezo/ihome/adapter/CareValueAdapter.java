/*
 * Binds each UserCareValueInfos entry to a row with a round portrait, a display name and the score
 * shown both as a progress bar and as text. Glide loads the portrait from a URL built from the
 * user's id. The name is the nickname when there is one, otherwise it is built from the last four
 * characters of the account name. The score is capped at 10 and multiplied by ten for the bar, and
 * the bar's drawable changes once that value passes 50.
 */
package com.selvezo.ihome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.UserCareValueInfos;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.List;

public class CareValueAdapter extends BaseRecyclerAdapter<UserCareValueInfos> {

    public CareValueAdapter(Context ctx, List<UserCareValueInfos> data) {
        super(ctx, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_care_value, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserCareValueInfos careValueInfos = data.get(position);
        // Every entry must carry a non-null getUserInfo(); the portrait, the nickname and the name
        // checks all read it without a null check.
        String url = ImageUtils.getPortraitUrl(0, careValueInfos.getUserInfo().getId());
        Glide.with(context)
                .load(url)
                .bitmapTransform(new GlideCircleTransform(context))
                .into(viewHolder.portrait);

        if (TextUtils.isEmpty(careValueInfos.getUserInfo().getNickName())) {
            // The fallback applies only when the nickname is empty and the name is longer than
            // four characters, e.g. "abcdefgh" keeps "efgh" followed by the fixed suffix. A name
            // of four or fewer characters, or an empty one, leaves the row's name blank.
            if (!TextUtils.isEmpty(careValueInfos.getUserInfo().getName()) && careValueInfos.getUserInfo().getName().length() > 4) {
                String name = careValueInfos.getUserInfo().getName().substring(careValueInfos.getUserInfo().getName().length() - 4, careValueInfos.getUserInfo().getName().length());
                viewHolder.name.setText(String.format("%s用户", name));
            } else {
                viewHolder.name.setText("");
            }
        } else {
            viewHolder.name.setText(careValueInfos.getUserInfo().getNickName());
        }
        float score = careValueInfos.getScore();
        // Values above 10 are clamped, e.g. 12.5 becomes 10, so both the bar and the text stop at
        // 10.
        if (score >= 10) {
            score = 10;
        }
        // Truncates toward zero after scaling, e.g. 7.35 gives 73.5 and then 73; the division by 1
        // changes nothing.
        int mProgress = (int) (score * 10 / 1);
        // Strictly greater than 50, so a score of exactly 5.0 still gets progressbar_color_2.
        if (mProgress > 50) {
            viewHolder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color_1));
        } else {
            viewHolder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color_2));
        }
        viewHolder.progress.setProgress(mProgress);
        // Shows the clamped float, so a capped score reads as "10.0".
        viewHolder.value.setText(String.valueOf(score));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView portrait;
        public TextView name;
        public ProgressBar progress;
        public TextView value;

        public ViewHolder(View view) {
            super(view);
            portrait = (ImageView) view.findViewById(R.id.portrait);
            name = (TextView) view.findViewById(R.id.name);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            value = (TextView) view.findViewById(R.id.value);
        }
    }
}
