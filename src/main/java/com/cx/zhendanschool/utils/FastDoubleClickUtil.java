/*
 * Flags a click arriving under 300 ms after the previous call; every call, flagged or not, resets
 * the shared static timestamp.
 */
package com.cx.zhendanschool.utils;

public class FastDoubleClickUtil {
    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 300;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        lastClickTime = System.currentTimeMillis();
        return 0 < elapsed && elapsed < MIN_CLICK_DELAY_TIME;
    }
}
