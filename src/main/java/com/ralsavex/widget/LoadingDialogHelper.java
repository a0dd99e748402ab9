/*
 * Singleton that builds a new Dialog holding only a spinning ProgressBar on each call. The caller
 * shows and dismisses the dialog.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 载入中的对话框（一个转圈）
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public Dialog createLoadingDialog(Activity activity, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // When cancelable is false, the back key does not close the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
