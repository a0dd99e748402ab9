/*
 * Thin static wrappers over android.util.Log, so log calls go through one class.
 */
package com.vellalin.music.core.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void printException(Throwable tr) {
        // String.valueOf turns a null exception message into "null", and the stack trace is logged
        // under this class's tag.
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
