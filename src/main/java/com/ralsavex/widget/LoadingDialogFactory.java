/*
 * Singleton subclass whose create method simply calls createLoadingDialog with the same arguments.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * 与 LoadingDialogHelper 相同（推流页用这个名字）
 */
public class LoadingDialogFactory extends LoadingDialogHelper {

    /**
     * A separate instance from the one returned by the parent's getInstance.
     */
    private static final LoadingDialogFactory INSTANCE = new LoadingDialogFactory();

    public static LoadingDialogFactory getInstance() {
        return INSTANCE;
    }

    public Dialog create(Activity activity, boolean cancelable) {
        return createLoadingDialog(activity, cancelable);
    }
}
