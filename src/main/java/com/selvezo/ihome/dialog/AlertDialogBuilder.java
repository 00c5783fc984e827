/*
 * Fills one inflated dialog_alert view through chained setters, each of which changes a view and
 * returns this. The views are found once in the constructor, so each setter only changes them. A
 * button shows up, with its container, only once its setter has run. Its click passes the dialog
 * and a DialogInterface constant (negative, positive or neutral) to the caller's listener. A click
 * does not dismiss the dialog on its own; only the bottom picture dismisses it directly.
 */
package com.selvezo.ihome.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;

/**
 * A confirmation dialog built by chained setters: an optional picture on top, a title (with an
 * optional icon on its left), a message, a left and a right button or one bottom button, and an
 * optional close picture under the card. Each button hands the dialog to its listener, which
 * dismisses it.
 */
public class AlertDialogBuilder extends DialogBuilder {
    /**
     * Found once in the constructor; every setter writes to these same views.
     */
    private final ImageView topImg;
    private final TextView title;
    private final TextView message;
    private final View line;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView bottomButton;
    private final ImageView bottomImg;

    public AlertDialogBuilder(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        topImg = (ImageView) view.findViewById(R.id.alert_top_img);
        title = (TextView) view.findViewById(R.id.alert_title);
        message = (TextView) view.findViewById(R.id.alert_message);
        line = view.findViewById(R.id.alert_line);
        leftButton = (TextView) view.findViewById(R.id.alert_left);
        rightButton = (TextView) view.findViewById(R.id.alert_right);
        bottomButton = (TextView) view.findViewById(R.id.alert_bottom);
        bottomImg = (ImageView) view.findViewById(R.id.alert_bottom_img);
        // The bottom picture closes the dialog at once, without calling any button listener.
        bottomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sets the inflated view as the content of the dialog that DialogBuilder made.
        replaceView(view);
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** An empty title hides the title line. */
    public AlertDialogBuilder setTitle(CharSequence text) {
        title.setText(text);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    /** The same, in bold when bold is set. */
    public AlertDialogBuilder setTitle(CharSequence text, boolean bold) {
        // The style is set before the text; the empty-text rule of setTitle still applies.
        title.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return setTitle(text);
    }

    public AlertDialogBuilder setTitle(int resId, boolean bold) {
        return setTitle(context.getString(resId), bold);
    }

    public AlertDialogBuilder setTitleDrawableLeft(int drawableRes) {
        // The zeros leave the other three sides without a picture, and drawableRes 0 removes the
        // left one too.
        title.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    public AlertDialogBuilder setTopImageRes(int drawableRes) {
        topImg.setImageResource(drawableRes);
        topImg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setBottomImageRes(int drawableRes) {
        bottomImg.setImageResource(drawableRes);
        bottomImg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    /** unit is a TypedValue.COMPLEX_UNIT_* value. */
    public AlertDialogBuilder setMessageSize(int unit, int size) {
        message.setTextSize(unit, size);
        return this;
    }

    public AlertDialogBuilder setMessageColor(int colorRes) {
        message.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /** Shows or hides the divider between the message and the buttons. */
    public AlertDialogBuilder setShowLine(boolean show) {
        line.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialogBuilder setLeftButton(int textRes, DialogInterface.OnClickListener listener) {
        // BUTTON_NEGATIVE goes to the listener as which, so one listener shared by several buttons
        // can tell them apart.
        setButton(leftButton, context.getString(textRes), listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public AlertDialogBuilder setRightButton(int textRes, DialogInterface.OnClickListener listener) {
        return setRightButton(context.getString(textRes), listener);
    }

    public AlertDialogBuilder setRightButton(String text, DialogInterface.OnClickListener listener) {
        setButton(rightButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    /** A single full-width button in place of the left and right ones. */
    public AlertDialogBuilder setBottomButton(String text, DialogInterface.OnClickListener listener) {
        // Passes BUTTON_NEUTRAL to its listener.
        setButton(bottomButton, text, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public AlertDialogBuilder setLeftButtonColor(int colorRes) {
        leftButton.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AlertDialogBuilder setRightButtonColor(int colorRes) {
        rightButton.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AlertDialogBuilder setLeftButtonResBg(int drawableRes) {
        leftButton.setBackgroundResource(drawableRes);
        return this;
    }

    public AlertDialogBuilder setRightButtonResBg(int drawableRes) {
        rightButton.setBackgroundResource(drawableRes);
        return this;
    }

    public void show() {
        // For example, 0.8 of a 1080-pixel-wide screen gives a card 864 pixels wide, centred.
        show(0.8, Gravity.CENTER);
    }

    /**
     * The button's parent is shown too, so a row of buttons appears as soon as any one of them is
     * set.
     */
    private void setButton(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        ((View) button.getParent()).setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the click do nothing, and the dialog stays open.
                if (listener != null) listener.onClick(dialog, which);
            }
        });
    }
}
