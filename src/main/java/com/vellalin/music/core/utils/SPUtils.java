/*
 * Typed put and get over one private SharedPreferences file: put picks the editor method from the
 * value's runtime type, and get picks the reader from the default value's type, so a key must be
 * read with a default of the type it was written with.
 */
package com.vellalin.music.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类。全部数据存在同一个文件中，
 * 其他的 Preference 工具类也读写这个文件。
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存：String、Integer、Boolean、Float、Long，其他类型保存 toString()
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Strings, Doubles and any other type land here as text, e.g. 1.5 as "1.5"; a null
            // value passed to putString removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background without
        // reporting failures.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，没有该 key 时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            // A stored value of another type makes SharedPreferences throw ClassCastException:
            // after put(ctx, "n", 3), get(ctx, "n", 0) returns 3 but get(ctx, "n", 0L) throws.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }

    public static void clear(Context context) {
        // Removes every key in the shared file, not just those written through this class.
        getSp(context).edit().clear().apply();
    }
}
