package com.selvezo.ihome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selvezo.ihome.R;

/**
 * A dialog around a view the caller makes: shown at a given gravity and a given fraction of the
 * screen width (1.0 for a full-width sheet). The view can be swapped while the dialog is kept.
 */
public class DialogBuilder {
    protected final Context context;
    protected final Dialog dialog;

    public DialogBuilder(Context context) {
        this(context, R.style.Dialog_NoFrame_Style);
    }

    public DialogBuilder(Context context, int themeRes) {
        this.context = context;
        dialog = new Dialog(context, themeRes);
    }

    /** Puts view in place of the current content. */
    public DialogBuilder replaceView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public DialogBuilder setCancelableOutSide(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Shows the dialog widthRatio times the screen width wide, placed by gravity. */
    public void show(double widthRatio, int gravity) {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
