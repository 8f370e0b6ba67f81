package com.brataren.pubbenefit.util;

/**
 * 防止重复点击
 */
public class NoFastClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * @return true when the click is allowed, false for a click within 500 ms of the last allowed one
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
