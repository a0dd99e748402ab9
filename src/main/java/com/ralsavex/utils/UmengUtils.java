/*
 * Builds a small JSON string from the Android ID and the device model.
 */
package com.ralsavex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 友盟调试用的设备信息
 */
public class UmengUtils {

    public static String getDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "{\"device_id\":\"" + androidId + "\",\"model\":\"" + Build.MODEL + "\"}";
    }
}
