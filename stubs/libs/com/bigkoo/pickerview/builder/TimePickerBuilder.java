/*
 * Stand-in for the PickerView library (com.bigkoo.pickerview, 4.1.x), which no registry serves.
 * Written from this app's call sites only. The wheels are replaced by the platform's DatePicker and
 * TimePicker (see TimePickerView); the styling setters are accepted and have no effect.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private boolean dialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The caller's own layout, shown above the pickers; {@code customListener} gets the inflated view. */
    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        this.layoutRes = res;
        this.customListener = customListener;
        return this;
    }

    /** Six flags: year, month, day, hour, minute, second. Any of the first three shows a date picker, any of hour/minute a time picker. */
    public TimePickerBuilder setType(boolean[] type) {
        if (type != null) this.type = type.clone();
        return this;
    }

    /** Unit labels; the platform pickers show none, so these are ignored. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    /** Wheel styling: ignored. */
    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    /** Wheel styling: ignored. */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    /** Wheel styling: ignored. */
    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        return this;
    }

    /** Wheel styling: ignored. */
    public TimePickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    /** Wheel styling: ignored. */
    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        return this;
    }

    /** The initially selected moment (default: now). */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date == null ? null : (Calendar) date.clone();
        return this;
    }

    /** Inclusive bounds (by day) of the date picker; either may be null. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.rangeStart = startDate == null ? null : (Calendar) startDate.clone();
        this.rangeEnd = endDate == null ? null : (Calendar) endDate.clone();
        return this;
    }

    /** true: a centred dialog; false: a dialog docked at the bottom of the screen. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        this.dialog = isDialog;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, layoutRes, customListener, type,
                date, rangeStart, rangeEnd, dialog);
    }
}
