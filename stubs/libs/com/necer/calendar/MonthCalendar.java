/*
 * Stand-in for the NCalendar library (com.necer, 4.x), which no registry serves.
 * Written from this app's call sites only: the month view named in the app's layout.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class MonthCalendar extends BaseCalendar {
    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
