/*
 * Stand-in for the NCalendar library (com.necer, 4.x), which no registry serves.
 * Written from this app's call sites only.
 */
package com.necer.listener;

import com.necer.calendar.BaseCalendar;

import org.joda.time.LocalDate;

/** Fired when the selected day changes: the shown year and month (1-12) and the selected day. */
public interface OnCalendarChangedListener {
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate);
}
