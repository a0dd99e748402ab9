/*
 * Passes preference reads and writes straight to SPUtils.
 */
package base.fragment.base.fragment.utils;

import android.content.Context;

import com.vellalin.music.core.utils.SPUtils;

/**
 * 偏好设置工具，与 core.utils.SPUtils 读写同一个文件、同样的 key
 */
public class PreferenceUtils {

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(context, key, defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SPUtils.put(context, key, object);
    }

    /**
     * 没有该 key 时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        // The result is unboxed, so the value stored under key must be a Boolean; any other type
        // throws ClassCastException.
        return (Boolean) SPUtils.get(context, key, false);
    }
}
