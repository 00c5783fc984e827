/*
 * Rounds the corners of a centre-cropped picture for Glide, with an optional inner border. The
 * constructor stores the radius in pixels and the colour resolved from its resource. transform
 * hands both to the static roundCrop, which CornerTransform also calls with no border, and getId
 * includes every setting so each variant gets its own cache key.
 */
package com.selvezo.ihome.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Fills the view with the middle of a picture and rounds its corners, with a border of the given
 * width and colour.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private final int borderWidth;
    private final int borderColor;

    /** radiusDp in dp, borderWidth in pixels, borderColorRes a colour resource. */
    public GlideRoundTransform(Context context, float radiusDp, int borderWidth, int borderColorRes) {
        super(context);
        // The dp radius becomes pixels by screen density: 8 dp at density 3 gives 24 px.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.borderWidth = borderWidth;
        this.borderColor = ContextCompat.getColor(context, borderColorRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, outWidth, outHeight, radius, borderWidth, borderColor);
    }

    @Override
    public String getId() {
        return getClass().getName() + radius + "-" + borderWidth + "-" + borderColor;
    }

    /** The centre-cropped picture with round corners of radius pixels, and a border if borderWidth > 0. */
    static Bitmap roundCrop(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight,
                            float radius, int borderWidth, int borderColor) {
        // A pooled bitmap is offered to centerCrop for reuse. When centerCrop draws into another
        // bitmap instead, the unused one goes back to the pool, or is recycled if the pool refuses
        // it.
        Bitmap toReuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(toReuse, toTransform, outWidth, outHeight);
        if (toReuse != null && toReuse != cropped && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        // The shader paints from cropped, so the rounded picture is drawn into a separate bitmap
        // of the same size, pooled when possible.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // Insetting by half the stroke keeps the whole border inside. A 4 px border is drawn
            // on a rectangle inset by 2, so it covers 0 to 4 px from each edge.
            float half = borderWidth / 2f;
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }
}
