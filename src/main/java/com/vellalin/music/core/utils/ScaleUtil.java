/*
 * Converts dp and sp to pixels with the display metrics, rounding to the nearest pixel.
 */
package com.vellalin.music.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.vellalin.music.core.MyApplication;

/**
 * 尺寸换算工具类，不带 Context 的方法使用全局 Context
 */
public class ScaleUtil {

    private static DisplayMetrics getDisplayMetrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive results: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it.
        return (int) (sp * getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenHeightPixels() {
        return getDisplayMetrics().heightPixels;
    }
}
