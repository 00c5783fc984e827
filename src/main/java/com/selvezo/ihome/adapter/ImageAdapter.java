/*
 * Shows a list of image URLs in a RecyclerView, with one extra placeholder cell at the end while
 * fewer than three images are present. getItemCount and getItemViewType both count the real items
 * through super.getItemCount, so the placeholder takes the last position and inflates its own
 * layout. Binding loads image cells with Glide and sends their taps to OnItemClickListener, the
 * placeholder's tap to the base adapter's click listener, and the delete icon to
 * OnDeleteClickListener. The setters return the adapter so that listeners can be chained.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Function:图片适配器
 */
public class ImageAdapter extends BaseRecyclerAdapter<String> {
    /**
     * One holder class serves both layouts, and root, img and delete are looked up by id in
     * whichever layout was inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;               // 根布局
        public ImageView img;           // 图标
        public ImageView delete;        // 删除

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            img = (ImageView) v.findViewById(R.id.img);
            delete = (ImageView) v.findViewById(R.id.delete);
        }
    }

    // 点击事件监听
    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    // 移除
    public interface OnDeleteClickListener {
        void onDelete(int position, String name);
    }

    private OnItemClickListener onItemClickListener;        // 图标点击监听
    private OnDeleteClickListener onDeleteClickListener;    // 删除点击监听
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout.
     */
    private final int placholder = 0;
    private final int itemImg = 1;

    public ImageAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == placholder) {
            return new ViewHolder(getInflater().inflate(R.layout.item_img_placholder, parent, false));
        } else {
            return new ViewHolder(getInflater().inflate(R.layout.item_img, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // Real items plus one placeholder while there are fewer than three: 0 images give 1 cell,
        // 2 give 3 and 3 give 3.
        if(super.getItemCount() < 3){
            return super.getItemCount() + 1;
        }else{
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With exactly three images every cell is an image; otherwise the last position is the
        // placeholder, so 2 images make position 2 the placeholder.
        if(super.getItemCount() == 3){
            return itemImg;
        }else{
            return position == getItemCount() - 1 ? placholder : itemImg;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds for either view type because both layouts are wrapped in this same holder
        // class.
        final ViewHolder vh = (ViewHolder) holder;

        // 图标
        if(super.getItemCount() == 3){
            // In a full grid every position maps straight to an entry of data.
            final String url = data.get(position);
            Glide.with(context).load(url).centerCrop().into(vh.img);
            vh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, data.get(position));
                    }
                }
            });
        }else{
            // Positions before the last are images, and the last one is the placeholder.
            if(position < getItemCount() - 1){
                final String url = data.get(position);
                Glide.with(context).load(url).centerCrop().into(vh.img);
                vh.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, data.get(position));
                        }
                    }
                });
            }else{
                // The placeholder's whole cell takes the tap and forwards it to the base adapter's
                // onClickListener when the cell count is under four.
                vh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() < 4) {
                            if (onClickListener != null) {
                                onClickListener.onClick(position, getItem(position));
                            }
                        }
                    }
                });
            }
        }

        // 删除
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDeleteClickListener != null){
                    onDeleteClickListener.onDelete(position, getItem(position));
                }
            }
        });
    }

    public ImageAdapter setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        // Returns this so that calls can be chained.
        this.onDeleteClickListener = onDeleteClickListener;
        return this;
    }

    public ImageAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
