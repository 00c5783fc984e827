package com.selvezo.ihome.dialog;

import android.content.Context;
import android.view.View;

/**
 * The DialogBuilder whose content is set once, with setContentView (the photo-source sheet).
 */
public class DialogBuilder2 extends DialogBuilder {

    public DialogBuilder2(Context context, int themeRes) {
        super(context, themeRes);
    }

    public void setContentView(View view) {
        dialog.setContentView(view);
    }
}
