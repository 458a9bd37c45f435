/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no registry serves.
 * Written from this app's call sites only: a View that draws a spinning arc while visible.
 * The colour may be given in XML as app:indicatorColor (a colour literal or reference); default white.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(readColor(context, attrs));
    }

    /** Makes the indicator visible; it spins for as long as it is visible. */
    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Removes the indicator from the layout (GONE). */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float d = Math.min(w, h);
        if (d <= 0) return;
        float stroke = Math.max(2f, d / 10f);
        paint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = (d - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(oval, start, 270f, false, paint);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }

    @SuppressWarnings("deprecation")
    private static int readColor(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(APP_NS, "indicatorColor", 0);
            try {
                if (res != 0) return context.getResources().getColor(res);
                String value = attrs.getAttributeValue(APP_NS, "indicatorColor");
                if (value != null) return Color.parseColor(value);
            } catch (RuntimeException ignored) {
            }
        }
        return Color.WHITE;
    }
}
