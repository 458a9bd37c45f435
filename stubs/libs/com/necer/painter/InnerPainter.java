/*
 * Stand-in for the NCalendar library (com.necer, 4.x), which no registry serves.
 * Written from this app's call sites only: draws one day cell of the calendar and keeps the set
 * of days marked with a dot.
 */
package com.necer.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InnerPainter {
    private final View calendar;
    private final Set<LocalDate> points = new HashSet<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int accent;

    public InnerPainter(Context context, View calendar) {
        this.calendar = calendar;
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        accent = themeAccent(context);
    }

    /** Replaces the days ("yyyy-MM-dd") that get a dot. */
    public void setPointList(List<String> list) {
        points.clear();
        if (list != null) for (String s : list) {
            LocalDate d = parse(s);
            if (d != null) points.add(d);
        }
        calendar.invalidate();
    }

    /** Draws one day in {@code rect}; called by the calendar view for each cell. */
    public void drawDay(Canvas canvas, RectF rect, LocalDate date, boolean inMonth,
                        boolean selected, boolean today, boolean enabled) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        int textColor;
        if (selected) {
            fillPaint.setColor(accent);
            canvas.drawCircle(cx, cy, Math.min(rect.width(), rect.height()) * 0.4f, fillPaint);
            textColor = Color.WHITE;
        } else if (!enabled) {
            textColor = 0xFFD0D0D0;
        } else if (today) {
            textColor = accent;
        } else {
            textColor = inMonth ? 0xFF333333 : 0xFFB0B0B0;
        }
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(today);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, baseline, textPaint);
        if (points.contains(date)) {
            fillPaint.setColor(selected ? Color.WHITE : accent);
            canvas.drawCircle(cx, baseline + 6 * density, 2.5f * density, fillPaint);
        }
    }

    /** Reads the first three numbers of the text as year, month, day; null if there are fewer. */
    private static LocalDate parse(String s) {
        if (s == null) return null;
        String[] parts = s.trim().split("\\D+");
        if (parts.length < 3) return null;
        try {
            return new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int themeAccent(Context context) {
        TypedValue v = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true)
                && v.type >= TypedValue.TYPE_FIRST_COLOR_INT && v.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return v.data;
        }
        return 0xFF2D8CF0;
    }
}
