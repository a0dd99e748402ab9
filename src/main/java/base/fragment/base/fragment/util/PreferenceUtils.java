/*
 * Passes preference reads and writes straight to SPUtils.
 */
package base.fragment.base.fragment.util;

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

    public static String getString(Context context, String key, String defaultValue) {
        // The cast needs the value SPUtils returns for this key to be a String, else it throws
        // ClassCastException.
        return (String) SPUtils.get(context, key, defaultValue);
    }
}
