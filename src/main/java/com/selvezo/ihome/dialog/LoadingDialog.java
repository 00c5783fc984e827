/*
 * Wraps a Dialog that holds only a ProgressBar and hides the dialog's background. show and dismiss
 * check state first, so a repeated call does nothing instead of stacking dialogs.
 */
package com.selvezo.ihome.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The busy indicator that screens show while a request runs: a spinner in a dialog that the
 * back key can close unless setCancelable(false).
 */
public class LoadingDialog {
    private final Activity activity;
    private final Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // Touching outside never closes it; only the back key can, and only while it is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The background is cleared so that only the spinner is seen; getWindow can return
            // null, hence the check.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // Nothing is shown for an activity that is finishing, and a second show while one is
        // visible does nothing.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so a call in an error path and again in a
        // done path is harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
