package com.rentetor.passwordshower.utils;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the password views.
 */
public class DisplayUtil {

    /**
     * Pixels for the given dp on this display, rounded to the nearest whole pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
