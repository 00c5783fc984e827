package com.selvezo.ihome.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.BAdapter;

import java.util.List;

/**
 * A bottom sheet listing choices (through BAdapter) under an optional title; a tap goes to the
 * callback, which closes the sheet.
 */
public class BDialogBuilder {
    private final Dialog dialog;

    public <T> BDialogBuilder(Activity activity, List<T> items, String title, BAdapter.ChoiceCallback<T> callback) {
        dialog = new Dialog(activity, R.style.Dialog_NoFrame_Style);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choice_list, null);
        TextView titleView = (TextView) view.findViewById(R.id.choice_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((ListView) view.findViewById(R.id.choice_list)).setAdapter(new BAdapter<>(activity, items, callback));
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
