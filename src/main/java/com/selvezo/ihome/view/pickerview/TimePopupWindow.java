/*
 * A popup holding five number wheels for year, month, day, hour and minute; the Type chooses which
 * of them are shown. The constructor inflates the layout, sets each wheel's range and formatting,
 * wires cancel and confirm, and finally sets the wheels to now. setTime and update later reset
 * them to a given Date. The day wheel's maximum follows the chosen year and month through
 * updateDayRange, which is called from setTime and from the year and month listeners. The calendar
 * field keeps the last time set, and getTime builds the confirmed Date from a copy of it with the
 * wheel values written over.
 */
package com.selvezo.ihome.view.pickerview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.selvezo.ihome.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup time picker: number wheels for the fields its Type asks (year and month, hours and
 * minutes, or all five) with cancel and confirm; confirm gives the picked Date to the listener
 * and closes the popup. Fields that are not shown keep the value of the time it was set to.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        ALL, YEAR_MONTH, HOURS_MINS
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    /**
     * Holds the last time given to setTime; getTime starts from a copy of it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener onTimeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        this(context, type, 0);
    }

    public TimePopupWindow(Context context, Type type, int animStyle) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null);
        year = (NumberPicker) view.findViewById(R.id.picker_year);
        month = (NumberPicker) view.findViewById(R.id.picker_month);
        day = (NumberPicker) view.findViewById(R.id.picker_day);
        hour = (NumberPicker) view.findViewById(R.id.picker_hour);
        minute = (NumberPicker) view.findViewById(R.id.picker_minute);
        int thisYear = calendar.get(Calendar.YEAR);
        // Offers 100 years on either side of the current year until setRange changes it.
        year.setMinValue(thisYear - 100);
        year.setMaxValue(thisYear + 100);
        month.setMinValue(1);
        month.setMaxValue(12);
        // The day maximum is left to updateDayRange, which setTime runs at the end of the
        // constructor.
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as 05.
                return String.format("%02d", value);
            }
        };
        month.setFormatter(twoDigits);
        day.setFormatter(twoDigits);
        hour.setFormatter(twoDigits);
        minute.setFormatter(twoDigits);
        // Only year and month change the number of days in a month, so only those two wheels get
        // this listener.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        // ALL and YEAR_MONTH show year and month, only ALL shows day, and ALL and HOURS_MINS show
        // hour and minute. Hidden wheels still hold values, and getTime still reads them.
        boolean date = type != Type.HOURS_MINS;
        year.setVisibility(date ? View.VISIBLE : View.GONE);
        month.setVisibility(date ? View.VISIBLE : View.GONE);
        day.setVisibility(type == Type.ALL ? View.VISIBLE : View.GONE);
        hour.setVisibility(type != Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        minute.setVisibility(type != Type.YEAR_MONTH ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports to the listener before closing; cancel closes without telling
                // it.
                if (onTimeSelectListener != null) onTimeSelectListener.onTimeSelect(getTime());
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animStyle != 0) setAnimationStyle(animStyle);
        // Must come after the ranges above are set, because NumberPicker clamps setValue to the
        // current minimum and maximum.
        setTime(new Date());
    }

    /** Whether the wheels wrap around from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        hour.setWrapSelectorWheel(cyclic);
        minute.setWrapSelectorWheel(cyclic);
    }

    /** The wheels' text colour (shown from Android 10, which lets it be set). */
    public void setPickerTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            year.setTextColor(color);
            month.setTextColor(color);
            day.setTextColor(color);
            hour.setTextColor(color);
            minute.setTextColor(color);
        }
    }

    /** The wheels' text size in pixels (from Android 10). */
    public void setPickerTextSize(int px) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            year.setTextSize(px);
            month.setTextSize(px);
            day.setTextSize(px);
            hour.setTextSize(px);
            minute.setTextSize(px);
        }
    }

    /** The years offered, both included. */
    public void setRange(int startYear, int endYear) {
        // NumberPicker moves the year wheel's value into the new range if it falls outside.
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    /** Sets the wheels to date. */
    public void setTime(Date date) {
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        // Calendar counts months from 0 and the wheel counts from 1, hence the +1.
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // Runs before day.setValue so that, for example, day 31 is not cut to the previous month's
        // 30. setValue does not fire the change listener, so the explicit call is needed here.
        updateDayRange();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
    }

    /** Sets the wheels to date, or to now when date is null. */
    public void update(Date date) {
        setTime(date != null ? date : new Date());
    }

    /** Shows the popup with its wheels set to date. */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        update(date);
        showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        onTimeSelectListener = listener;
    }

    private void updateDayRange() {
        // A fresh, cleared calendar keeps the current day from carrying into the computation.
        // Example: year 2024 with month wheel 2 gives February, whose maximum is 29.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        Calendar c = (Calendar) calendar.clone();
        // Setting day 1 first keeps the month change from rolling over: starting from 31 January,
        // setting February while day 31 is still in place would land in March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year.getValue());
        c.set(Calendar.MONTH, month.getValue() - 1);
        // Clamps the day to the chosen month, so day 31 with month 4 gives 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, hour.getValue());
        c.set(Calendar.MINUTE, minute.getValue());
        // Seconds and milliseconds are zeroed so the Date holds only what the wheels show.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
