package com.selvezo.ihome.view.indicator;

import android.view.View;

/**
 * Shows a count on a MsgView badge, capped at "99+".
 */
public class UnreadMsgUtils {

    public static void show(MsgView msgView, int num) {
        if (msgView == null) return;
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
    }
}
