/*
 * Stand-in for the NCalendar library (com.necer, 4.x), which no registry serves.
 * Written from this app's call sites only: a month grid (6 weeks, Sunday first) drawn on a Canvas
 * from org.joda.time.LocalDate. Tapping a day selects it; a horizontal fling shows the next or
 * previous month. Days outside 1901-01-01..2099-12-31 are disabled.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnClickDisableDateListener;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

/**
 * This stub is a single View that draws one month grid on a Canvas, unlike NCalendar 4.x, where
 * BaseCalendar is a ViewPager that keeps pages of months side by side.
 */
public abstract class BaseCalendar extends View {
    private static final int ROWS = 6;

    private final InnerPainter painter;
    private final GestureDetector gestures;
    private final RectF cell = new RectF();
    private final LocalDate startDate = new LocalDate(1901, 1, 1);
    private final LocalDate endDate = new LocalDate(2099, 12, 31);
    private LocalDate monthFirst;
    private LocalDate selected;
    private OnCalendarChangedListener changedListener;
    private OnClickDisableDateListener disableListener;
    private float downX, downY;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        painter = new InnerPainter(context, this);
        selected = clamp(new LocalDate());
        monthFirst = selected.withDayOfMonth(1);
        final float minFling = 40 * context.getResources().getDisplayMetrics().density;
        // Months change here only when a fling ends, with no page following the finger during the
        // drag, unlike the library's ViewPager paging.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < minFling || Math.abs(vx) < Math.abs(vy)) return false;
                flip(dx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public InnerPainter getCalendarPainter() {
        return painter;
    }

    /** Shows today's month, selects today and fires the changed listener. */
    public void toToday() {
        select(clamp(new LocalDate()));
    }

    /** Redraws, e.g. after the painter's points changed. */
    public void notifyCalendar() {
        invalidate();
    }

    /** Also fired once, soon after it is set, for the initially selected day. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.changedListener = listener;
        if (listener != null) post(new Runnable() {
            @Override
            public void run() {
                fireChanged();
            }
        });
    }

    public void setOnClickDisableDateListener(OnClickDisableDateListener listener) {
        this.disableListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = (int) (ROWS * 50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        if (cw <= 0 || ch <= 0) return;
        LocalDate first = gridStart();
        LocalDate today = new LocalDate();
        for (int i = 0; i < ROWS * 7; i++) {
            LocalDate d = first.plusDays(i);
            float left = getPaddingLeft() + (i % 7) * cw;
            float top = getPaddingTop() + (i / 7) * ch;
            cell.set(left, top, left + cw, top + ch);
            painter.drawDay(canvas, cell, d, d.getMonthOfYear() == monthFirst.getMonthOfYear(),
                    d.equals(selected), d.equals(today), isAllowed(d));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true); // a sideways drag flips months here
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        if (cw <= 0 || ch <= 0) return;
        int col = (int) ((x - getPaddingLeft()) / cw);
        int row = (int) ((y - getPaddingTop()) / ch);
        if (col < 0 || col > 6 || row < 0 || row >= ROWS) return;
        LocalDate d = gridStart().plusDays(row * 7 + col);
        if (!isAllowed(d)) {
            if (disableListener != null) disableListener.onClickDisableDate(d);
            return;
        }
        select(d);
    }

    /** Moves by {@code months}; selects today if the new month holds it, else its first allowed day. */
    private void flip(int months) {
        LocalDate first = monthFirst.plusMonths(months);
        LocalDate last = first.dayOfMonth().withMaximumValue();
        if (last.isBefore(startDate) || first.isAfter(endDate)) return;
        LocalDate today = new LocalDate();
        LocalDate target = today.withDayOfMonth(1).equals(first) ? today : first;
        select(clamp(target));
    }

    private void select(LocalDate d) {
        selected = d;
        monthFirst = d.withDayOfMonth(1);
        invalidate();
        fireChanged();
    }

    private void fireChanged() {
        if (changedListener != null) {
            changedListener.onCalendarChange(this, monthFirst.getYear(), monthFirst.getMonthOfYear(), selected);
        }
    }

    private LocalDate gridStart() {
        // joda: Monday = 1 .. Sunday = 7; the grid starts on a Sunday.
        return monthFirst.minusDays(monthFirst.getDayOfWeek() % 7);
    }

    private boolean isAllowed(LocalDate d) {
        return !d.isBefore(startDate) && !d.isAfter(endDate);
    }

    private LocalDate clamp(LocalDate d) {
        if (d.isBefore(startDate)) return startDate;
        if (d.isAfter(endDate)) return endDate;
        return d;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
    }
}
