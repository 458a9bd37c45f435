/*
 * Stand-in for the PickerView library (com.bigkoo.pickerview, 4.1.x), which no registry serves.
 * Written from this app's call sites only; the picking is done by the platform's DatePicker/TimePicker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the picked moment when TimePickerView.returnData() is called. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
