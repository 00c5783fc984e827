/*
 * Turns a picture into a round portrait. The largest centred square is cut out and painted as a
 * circle through a bitmap shader onto a size-by-size bitmap, taken from Glide's pool when one is
 * free, then optionally ringed by a stroke. The no-ring constructor leaves width and colour at 0,
 * and getId folds both into the key so results with different rings are cached apart.
 */
package com.selvezo.ihome.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a picture to the circle in its middle (portraits), with a ring of the given width and
 * colour around it, or none.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private final int borderWidth;
    private final int borderColor;

    public GlideCircleTransform(Context context) {
        super(context);
        borderWidth = 0;
        borderColor = 0;
    }

    /** borderWidth in pixels, borderColorRes a colour resource. */
    public GlideCircleTransform(Context context, int borderWidth, int borderColorRes) {
        super(context);
        this.borderWidth = borderWidth;
        this.borderColor = ContextCompat.getColor(context, borderColorRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The square's side is the shorter edge. For a 300x200 picture, size is 200 and the crop
        // starts at x 50, y 0, so the middle is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke straddles its path, so the radius is pulled in by half the width. With size
            // 200 and width 4, the ring runs from 96 to 100 and stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + borderWidth + "-" + borderColor;
    }
}
