/*
 * Reads the system screen brightness as a 0 to 1 fraction, and sets the brightness of one
 * activity's window from a 0 to 255 value.
 */
package com.vellalin.music.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕相关的类
 */
public class ScreenUtil {

    private static final String TAG = "ScreenUtil";

    /**
     * 获取当前屏幕亮度，返回 0--1 的比例
     */
    public static float getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e(TAG, "getScreenBrightness: ", e);
        }

        // If the setting is missing the value stays 0 and 0 is returned. A stored 128 gives
        // 128/255, about 0.50.
        return (nowBrightnessValue / 255f);
    }

    /**
     * 设置当前屏幕亮度值 0--255
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Scaled to the window's 0 to 1 range, so 255 gives 1.0 and 51 gives 0.2. Values outside 0
        // to 255 are not clamped, and only this window changes, not the system setting.
        float mFloatBrightness = (float) brightness / 255;
        mParams.screenBrightness = mFloatBrightness;
        mWindow.setAttributes(mParams);

    }

}
