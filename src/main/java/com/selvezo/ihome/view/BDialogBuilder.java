/*
 * Everything is prepared in the constructor, which inflates the choice layout, fills the title and
 * list, and installs the view through DialogBuilder's replaceView. show can therefore be called
 * right after construction, and it hands 1.0 and bottom gravity to the parent's show.
 */
package com.selvezo.ihome.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.BAdapter;
import com.selvezo.ihome.dialog.DialogBuilder;

import java.util.List;

/**
 * A bottom sheet listing choices (through BAdapter) under an optional title; a tap goes to the
 * callback, which closes the sheet.
 */
public class BDialogBuilder extends DialogBuilder {

    public <T> BDialogBuilder(Activity activity, List<T> items, String title, BAdapter.ChoiceCallback<T> callback) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choice_list, null);
        TextView titleView = (TextView) view.findViewById(R.id.choice_title);
        titleView.setText(title);
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing title hides
        // the title row instead of leaving it blank.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((ListView) view.findViewById(R.id.choice_list)).setAdapter(new BAdapter<>(activity, items, callback));
        replaceView(view);
    }

    public void show() {
        show(1.0, Gravity.BOTTOM);
    }
}
