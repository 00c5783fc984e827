package com.selvezo.ihome.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Fills the view with the middle of a picture and rounds its corners, without a border.
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;

    /** radius in pixels. */
    public CornerTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return GlideRoundTransform.roundCrop(pool, toTransform, outWidth, outHeight, radius, 0, 0);
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
