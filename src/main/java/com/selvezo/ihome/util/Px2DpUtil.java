package com.selvezo.ihome.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels, and measures message text.
 */
public class Px2DpUtil {
    /** Text size of a message row, in sp. */
    private static final float MESSAGE_TEXT_SP = 14;
    /** Room that a message row leaves beside its text, in dp: 15dp margins on each side. */
    private static final float MESSAGE_MARGINS_DP = 30;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the text takes more than three lines in a message row, which spans the screen's
     * width less its margins. Lines break at "\n" and wherever the width is full, as they do in
     * Chinese text.
     */
    public static boolean isThanThree(Context context, String text) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MESSAGE_TEXT_SP, metrics));
        float width = metrics.widthPixels - dip2px(context, MESSAGE_MARGINS_DP);
        int lines = 0;
        for (String paragraph : (text == null ? "" : text).split("\n", -1)) {
            lines += Math.max(1, (int) Math.ceil(paint.measureText(paragraph) / width));
        }
        return lines > 3;
    }
}
