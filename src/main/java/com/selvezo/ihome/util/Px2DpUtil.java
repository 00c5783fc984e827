package com.selvezo.ihome.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
     * width less its margins.
     */
    public static boolean isThanThree(Context context, String text) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MESSAGE_TEXT_SP, metrics));
        int width = metrics.widthPixels - dip2px(context, MESSAGE_MARGINS_DP);
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(width, 1),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount() > 3;
    }
}
