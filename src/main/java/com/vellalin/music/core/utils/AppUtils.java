/*
 * Static helpers that read facts about the app and device: version name and code from the package
 * manager, whether a service is running, a device identifier, a mainland mobile-number check and a
 * formatted timestamp. Failed lookups fall back to "", 0 or false instead of throwing.
 */
package com.vellalin.music.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用信息相关的工具类
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package details; a missing package is logged and yields
            // null, which the two version getters turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printException(e);
            return null;
        }
    }

    /**
     * 版本名，如 "3.3.7"
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 版本号，用作首次使用标记的 key
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 某个 Service（完整类名）是否在运行
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for all running services; the match is on the exact
        // full class name, not the simple name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备 ID：优先 IMEI；没有权限或取不到时用 ANDROID_ID；都没有时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtil.e(TAG, "getDeviceID: " + e.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 是否为 11 位大陆手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: 1, then 3 to 9, then nine more; "13812345678" matches, while
        // "12812345678" and "1381234567" do not.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（按字符串排序即按时间排序）
     */
    public static String getCurrentTimeFormat() {
        // A new formatter per call, since SimpleDateFormat keeps internal state and one instance
        // is not shared between threads here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
