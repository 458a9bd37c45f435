/*
 * Stand-in for the NCalendar library (com.necer, 4.x), which no registry serves.
 * Written from this app's call sites only.
 */
package com.necer.listener;

import org.joda.time.LocalDate;

/** Fired when a day outside the calendar's allowed range is tapped. */
public interface OnClickDisableDateListener {
    void onClickDisableDate(LocalDate localDate);
}
