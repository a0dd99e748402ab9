/*
 * Reads the current screen brightness through core ScreenUtil.
 */
package base.fragment.base.fragment.utils;

import android.app.Activity;

import com.vellalin.music.core.utils.ScreenUtil;

/**
 * 亮度工具，交给 core.utils.ScreenUtil
 */
public class BrightnessUtils {

    /**
     * 系统屏幕亮度，0--1
     */
    public static float getScreenBrightness(Activity activity) {
        return ScreenUtil.getScreenBrightness(activity);
    }
}
