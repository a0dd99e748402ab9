/*
 * Toast helpers: the context-free methods use ToastUtil, the rest build a Toast with the given or
 * global Context.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.ToastUtil;

/**
 * Toast 工具，不带 Context 的方法交给 core.utils.ToastUtil
 */
public class ToastUtils {

    public static void show(String msg) {
        // showText runs the same call as this overload, and showRes the same as show(int).
        ToastUtil.show(msg);
    }

    public static void show(@StringRes int resId) {
        ToastUtil.show(resId);
    }

    public static void show(Context context, @StringRes int resId) {
        // Always short duration.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showText(String msg) {
        ToastUtil.show(msg);
    }

    public static void showRes(@StringRes int resId) {
        ToastUtil.show(resId);
    }

    public static void showLong(String msg) {
        // Uses core MyApplication's context and LENGTH_LONG rather than ToastUtil.
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
