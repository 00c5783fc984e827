/*
 * Renders a list of feedback entries, each row showing a category label, a status label, the
 * message, its creation time, a detail control and, when picture ids are present, a nested
 * four-column grid of images. FeedBackAdapter binds one FeedBackInfo per row and, for rows with
 * pictures, builds a FeedBackImgAdapter over the comma-split id list. That inner adapter turns
 * each id into a URL through ImageUtils and loads it with Glide. Both adapters report taps through
 * the inherited onClickListener, passing the position and the item at it.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.FeedBackInfo;
import com.selvezo.ihome.util.ImageUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Outer adapter; data, context, getInflater and onClickListener are inherited from
 * BaseRecyclerAdapter.
 */
public class FeedBackAdapter extends BaseRecyclerAdapter<FeedBackInfo> {
    public FeedBackAdapter(Context context, List<FeedBackInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(getInflater().inflate(R.layout.item_feed_back, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Type codes 0 to 4 each select a fixed category label; any other code leaves the title
        // text as the recycled holder last had it.
        switch (data.get(position).type) {
            case 0:
                viewHolder.title.setText("智能硬件");
                break;
            case 1:
                viewHolder.title.setText("新用户心愿");
                break;
            case 2:
                viewHolder.title.setText("优化建议");
                break;
            case 3:
                viewHolder.title.setText("其他");
                break;
            case 4:
                viewHolder.title.setText("服务投诉");
                break;
        }
        // Status codes 0 to 5 map to progress labels; status 4 also depends on type, e.g. type 4
        // with status 4 shows "已评价（完成）", while type 2 with status 4 shows "完成".
        switch (data.get(position).status) {
            case 0:
                viewHolder.subTitle.setText("已投诉(待确认)");
                break;
            case 1:
                viewHolder.subTitle.setText("已确认(待处理)");
                break;
            case 2:
                viewHolder.subTitle.setText("已处理");
                break;
            case 3:
                viewHolder.subTitle.setText("待评价");
                break;
            case 4:
                viewHolder.subTitle.setText(data.get(position).type == 4 ? "已评价（完成）" : "完成");
                break;
            case 5:
                viewHolder.subTitle.setText("已关闭");
                break;
        }

        // Null or empty pictureIds hides the grid, and GONE also removes its space from the row.
        if (TextUtils.isEmpty(data.get(position).pictureIds)) {
            viewHolder.recyclerView.setVisibility(View.GONE);
        } else {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // Turning off nested scrolling keeps the inner grid from scrolling on its own inside
            // the outer list.
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // A new image adapter is set on every bind because the holder may be recycled from a
            // row with other pictures; e.g. "a,b,c" splits into three ids and fills three cells of
            // the first grid row.
            viewHolder.recyclerView.setAdapter(new FeedBackImgAdapter(context, Arrays.asList(data.get(position).pictureIds.split(","))));
        }
        viewHolder.message.setText(data.get(position).feedbackContent);
        viewHolder.date.setText(data.get(position).creationTime);
        viewHolder.lookDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's position and passes it along with
                // getItem(position).
                onClickListener.onClick(position, getItem(position));
            }
        });
    }

    /**
     * Holder for one image cell; being static, it keeps no reference to an outer adapter instance.
     */
    public static class ViewHolderImg extends RecyclerView.ViewHolder {
        public ImageView img;

        public ViewHolderImg(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * Adapter over picture id strings, one cell per id, with each id taken from the parent row's
     * comma-split pictureIds.
     */
    public static class FeedBackImgAdapter extends BaseRecyclerAdapter<String> {

        public FeedBackImgAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderImg(getInflater().inflate(R.layout.item_feed_back_img, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolderImg viewHolder = (ViewHolderImg) holder;
            // Each data element is one picture id, which ImageUtils turns into a loadable URL.
            String myInfoUrl = ImageUtils.getFeedBackUrl(context, data.get(position));
            // Rewrite image URLs that still point at the old host
            if (!TextUtils.isEmpty(myInfoUrl) && myInfoUrl.contains("www.legacy-feedback.example")) {
                myInfoUrl = myInfoUrl.replace("www.legacy-feedback.example", "admin.feedback.example");
            }
            // Glide loads the image asynchronously into this cell's ImageView.
            Glide.with(context).load(myInfoUrl).into(viewHolder.img);
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped when no listener has been set.
                    if (onClickListener != null)
                        onClickListener.onClick(position, getItem(position));
                }
            });
        }
    }

    /**
     * Holder for a feedback row; recyclerView is the nested picture grid that onBindViewHolder
     * shows or hides.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle, message, date;
        public View lookDetail;
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            message = (TextView) itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
            lookDetail = itemView.findViewById(R.id.lookDetail);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }
}
