/*
 * Forwards width, height and dp conversion to util.ScreenUtils.
 */
package base.fragment.base.fragment.utils;

import android.support.annotation.DimenRes;

import com.vellalin.music.core.MyApplication;

/**
 * 屏幕尺寸工具，交给 util.ScreenUtils；使用全局 Context
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return base.fragment.base.fragment.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return base.fragment.base.fragment.util.ScreenUtils.getScreenHeight();
    }

    public static int dpToPx(float dp) {
        return base.fragment.base.fragment.util.ScreenUtils.dp2px(dp);
    }

    /**
     * 尺寸资源的像素值
     */
    public static float getDimension(@DimenRes int resId) {
        // Returns the unrounded float pixel size for the current density, e.g. 10dp at density
        // 2.75 is 27.5.
        return MyApplication.getContext().getResources().getDimension(resId);
    }
}
