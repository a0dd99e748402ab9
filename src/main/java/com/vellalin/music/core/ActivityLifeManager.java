/*
 * Keeps a weak reference to the last resumed activity and mirrors each activity these callbacks
 * see created or destroyed into AppManager's stack.
 */
package com.vellalin.music.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 在 MyApplication 中注册的生命周期回调：记录最近一次 onResume 的 Activity，
 * 并把创建/销毁的 Activity 同步到 AppManager 的栈中。
 */
public class ActivityLifeManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so this static field does not keep a destroyed activity alive.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * 最近一次 onResume 且尚未销毁的 Activity，没有时返回 null
     */
    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppManager.getAppManager().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the previous one: if A and then B resume, B is the top.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
        // Cleared only when the destroyed activity is the current top; the earlier one is not
        // restored until its own next onResume, so until then getTopActivity returns null.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }
}
