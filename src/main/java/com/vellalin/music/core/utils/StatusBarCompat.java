/*
 * Sets the status bar color with no darkening and, for light mode, first asks for dark status bar
 * icons.
 */
package com.vellalin.music.core.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;

/**
 * 状态栏颜色与亮色模式
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }

    /**
     * 亮色模式（深色图标，Android 6.0 及以上），并设置状态栏颜色
     */
    public static void setStatusBarLightMode(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing keeps the system UI flags already set; below API 23 only the color is set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setStatusBarColor(activity, color);
    }
}
