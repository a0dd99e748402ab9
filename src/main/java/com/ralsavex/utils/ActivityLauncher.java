/*
 * Static helpers that start or close activities, optionally with a slide and fade transition. The
 * short overloads fill in a null bundle and no animation, then delegate to the full forms. The
 * full forms build the Intent, start it and then apply the transition. overridePendingTransition
 * only affects the transition just started or finished, so it is always called right after
 * startActivity, startActivityForResult or finish.
 */
package com.ralsavex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 打开和关闭界面，anim 为 true 时带左右滑动的切换动画
 */
public class ActivityLauncher {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, false);
    }

    public static void startActivity(Context context, Class<?> cls, boolean anim) {
        startActivity(context, cls, null, anim);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle, false);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle, boolean anim) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires a new-task flag when an activity is started from a context that is not
        // an Activity, such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Only an Activity can override its transition, so anim has no effect for other contexts.
        if (anim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, new Intent(activity, cls), requestCode, false);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        // The fragment must be attached, because its activity builds the Intent.
        startActivityForResult(fragment, new Intent(fragment.getActivity(), cls), requestCode, false);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, boolean anim) {
        activity.startActivityForResult(intent, requestCode);
        if (anim) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    /**
     * 结果回到 fragment 的 onActivityResult
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, boolean anim) {
        fragment.startActivityForResult(intent, requestCode);
        if (anim) {
            fragment.getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    /**
     * 关闭界面（返回键里在 super.onBackPressed 之前调用也可以）
     */
    public static void finishActivity(Activity activity, boolean anim) {
        // Closing mirrors the opening transition: the screen underneath fades in while this one
        // slides out to the right.
        activity.finish();
        if (anim) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
