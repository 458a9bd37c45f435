/*
 * Stand-in for the PickerView library (com.bigkoo.pickerview, 4.1.x), which no registry serves.
 * Written from this app's call sites only: a platform Dialog holding the caller's custom layout,
 * then a spinner-mode android.widget.DatePicker and/or a 24-hour android.widget.TimePicker.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Dialog dialog;
    private final LinearLayout root;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    @SuppressWarnings("deprecation")
    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes,
                          CustomListener customListener, boolean[] type, Calendar date,
                          Calendar rangeStart, Calendar rangeEnd, boolean isDialog) {
        this.listener = listener;
        this.date = date != null ? (Calendar) date.clone() : Calendar.getInstance();

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) customListener.customLayout(custom);
        }

        boolean showDate = flag(type, 0) || flag(type, 1) || flag(type, 2);
        // Only hours and minutes are read; the sixth (seconds) flag is ignored, so no seconds
        // field is shown and returnData keeps the seconds of the setDate value. PickerView shows a
        // seconds wheel when that flag is set.
        boolean showTime = flag(type, 3) || flag(type, 4);
        if (!showDate && !showTime) showDate = true;

        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;

        if (showDate) {
            // Widget.DatePicker is the spinner-mode style without the calendar view.
            datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
            if (rangeEnd != null) datePicker.setMaxDate(endOfDay(rangeEnd));
            if (rangeStart != null) datePicker.setMinDate(startOfDay(rangeStart));
            datePicker.init(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH),
                    this.date.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker, pickerParams);
        } else {
            datePicker = null;
        }

        if (showTime) {
            // No style: the platform default for timePickerMode is the spinner.
            timePicker = new TimePicker(context, null, 0, 0);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(this.date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(this.date.get(Calendar.MINUTE));
            root.addView(timePicker, new LinearLayout.LayoutParams(pickerParams));
        } else {
            timePicker = null;
        }

        // Both modes open a platform Dialog, and isDialog only changes the window's gravity and
        // width. PickerView, when isDialog is false, adds its view to the activity's decor view at
        // the bottom rather than opening a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            if (isDialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Builds the Date shown by the pickers (fields not shown keep the setDate value) and hands it to the listener. */
    @SuppressWarnings("deprecation")
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        if (datePicker != null) {
            datePicker.clearFocus(); // commits a value typed into a spinner
            c.set(Calendar.YEAR, datePicker.getYear());
            c.set(Calendar.MONTH, datePicker.getMonth());
            c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            timePicker.clearFocus();
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        if (listener != null) listener.onTimeSelect(c.getTime(), root);
    }

    private static boolean flag(boolean[] type, int i) {
        return type != null && i < type.length && type[i];
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    private static long endOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 23);
        d.set(Calendar.MINUTE, 59);
        d.set(Calendar.SECOND, 59);
        d.set(Calendar.MILLISECOND, 999);
        return d.getTimeInMillis();
    }
}
