/*
 * Converts dp to pixels with the display density and reports the screen width in pixels.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;

/**
 * Describe:屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values: 25dp at density 1.5 is 37.5, which gives 38.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
