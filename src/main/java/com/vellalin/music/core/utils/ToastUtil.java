/*
 * Shows short toasts with the application context, so callers need no Context and no activity is
 * held.
 */
package com.vellalin.music.core.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.vellalin.music.core.MyApplication;

/**
 * Toast 工具类，使用全局 Context
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(@StringRes int resId) {
        Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
