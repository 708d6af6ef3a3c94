package com.garnovex.haoxue.utils;

public class Utils {
    // 两次点击间隔不少于1秒
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * true when the click may go on, false for a repeat within MIN_DELAY_TIME of the last accepted one.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // The first click passes, because lastClickTime starts at 0. Rejected clicks do not
        // restart the one-second window.
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }
}
