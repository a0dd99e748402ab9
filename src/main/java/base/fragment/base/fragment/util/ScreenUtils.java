/*
 * Width comes from the global Context's DisplayMetrics, while height is taken from ScaleUtil, so
 * the two use different sources.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.ScaleUtil;

/**
 * 屏幕尺寸与 dp 换算，不带 Context 的方法使用全局 Context
 */
public class ScreenUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ScaleUtil.getScreenHeightPixels();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses core MyApplication's context, so it follows the application's density.
        return dp2px(MyApplication.getContext(), dp);
    }
}
