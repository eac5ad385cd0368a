package com.rentetor.dongwu.widget.rangeseekbar;

import android.content.Context;

/**
 * Helpers of the range seek bar package, also used by other screens.
 */
public class Utils {
    // Clicks closer together than this count as one.
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * Pixels for the given dp on this display, rounded to the nearest whole pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns true when this click should be handled: the first click, or one that comes at least
     * MIN_CLICK_DELAY_TIME after the last handled click. A quicker repeat returns false and does
     * not move the mark.
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
