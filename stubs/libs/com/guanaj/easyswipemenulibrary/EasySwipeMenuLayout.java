/*
 * Stand-in for the EasySwipeMenuLayout library (com.guanaj.easyswipemenulibrary), which no
 * registry serves. Written from this app's call sites only: child 0 is the content (full width),
 * child 1 a right-hand menu laid out past the right edge. A left swipe scrolls the menu into view;
 * a right swipe, a tap on the content, or a touch on another such layout closes it.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class EasySwipeMenuLayout extends ViewGroup {
    /** The one layout whose menu is open, closed when another layout is touched. */
    private static EasySwipeMenuLayout openLayout;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean canLeftSwipe = true;
    private boolean dragging;
    private boolean closeOnUp;
    private float downX, downY, lastX;

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        // This stub reads no custom attributes from attrs, so canLeftSwipe starts true whatever
        // the layout XML says, unlike the library, which takes canLeftSwipe and canRightSwipe from
        // its XML attributes.
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * Whether a left swipe may open the menu. Adapters call this on every bind, so it also closes
     * the menu at once: a recycled row never shows the menu it had for another item.
     */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        closeNow();
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content and menu are picked here by child position only, with no left-hand menu and no
        // right swipe to open one, unlike the library, which finds the content and its left and
        // right menus through the contentView, leftMenuView and rightMenuView ids given as layout
        // attributes.
        View content = getChildAt(0);
        View menu = getChildAt(1);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = content.getMeasuredWidth();
        }
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            int menuWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int menuHeightSpec = content != null
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            menu.measure(menuWidthSpec, menuHeightSpec);
            if (content == null) height = menu.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        View content = getChildAt(0);
        View menu = getChildAt(1);
        if (content != null) content.layout(0, 0, w, h);
        if (menu != null) menu.layout(w, 0, w + menu.getMeasuredWidth(), h);
        if (getScrollX() > menuWidth()) scrollTo(menuWidth(), 0);
    }

    private int menuWidth() {
        View menu = getChildAt(1);
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && openLayout != null && openLayout != this) {
            openLayout.smoothTo(0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the visible part of the content while open only closes the menu.
                closeOnUp = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                if (!scroller.isFinished()) scroller.abortAnimation();
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) return true;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfHorizontal(ev);
                if (dragging) {
                    int x = Math.round(getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    boolean open;
                    if (vx < -minFlingVelocity) open = true;
                    else if (vx > minFlingVelocity) open = false;
                    else open = getScrollX() > menuWidth() / 2;
                    smoothTo(open && canLeftSwipe ? menuWidth() : 0);
                } else if (closeOnUp) {
                    smoothTo(0);
                }
                dragging = false;
                closeOnUp = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
        // Left opens (if allowed); right only closes an open menu.
        if (dx < 0 ? !canLeftSwipe : getScrollX() == 0) return false;
        dragging = true;
        closeOnUp = false;
        lastX = ev.getX();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    // ---- scrolling ----

    private void smoothTo(int x) {
        if (!scroller.isFinished()) scroller.abortAnimation();
        int dx = x - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, 250);
        openLayout = x > 0 ? this : (openLayout == this ? null : openLayout);
        postInvalidateOnAnimation();
    }

    private void closeNow() {
        if (!scroller.isFinished()) scroller.abortAnimation();
        scrollTo(0, 0);
        if (openLayout == this) openLayout = null;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeNow();
        super.onDetachedFromWindow();
    }
}
