/*
 * Keeps one process-wide stack of live activities behind a single eagerly created instance.
 * Entries are added without duplicates and removed one at a time, by class, or all at once. The
 * top of the stack is the activity added last, so currentActivity follows add order rather than
 * which screen has focus.
 */
package com.vellalin.music.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理。ActivityLifeManager 在每个 Activity 创建时入栈、销毁时出栈，
 * addActivity 也可以显式登记（重复登记无影响）。
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // contains compares with equals, which Activity leaves as identity, so adding the same
        // activity twice keeps a single entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Package-private, so only classes in this package can remove entries. Removing an activity
     * that is not in the stack does nothing.
     */
    void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最后入栈的 Activity；栈为空时返回 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束栈中所有该类的 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because removing from the stack inside a for-each over it would
        // throw ConcurrentModificationException. The class match is exact, so subclasses of cls
        // are left in place.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Copying and then clearing means the loop walks a list nothing else changes. Any later
        // removal by the destroy callback finds nothing left to remove.
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 栈中是否有该类的 Activity
     */
    public boolean isOpenActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
