/*
 * Shows and hides the soft keyboard through InputMethodManager, either for an activity's focused
 * view or for a given EditText. It also decides, from a touch position, whether a touch outside a
 * LinearLayout should dismiss the keyboard. All members are static and the private constructor
 * blocks instances. Hiding needs a window token, so each hide path takes one from a view: the
 * current focus or the EditText passed in.
 */
package com.vellalin.music.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * android输入法隐藏工具类
 */
@SuppressWarnings("unused")
public class InputUtil {

    private InputUtil() {
    }

    /**
     * 隐藏手机的输入键盘
     *
     * @param mActivity activity
     */
    @SuppressWarnings("all")
    public static void hideSoftInputView(Activity mActivity) {
        InputMethodManager manager = ((InputMethodManager) mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Nothing is done when the window is set to keep the keyboard hidden. Otherwise a focused
        // view is required, because its window token names the window to hide the keyboard from.
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only for a LinearLayout (the chat input area) when the touch lands outside its
     * window bounds; touches on an edge count as outside. For example, a view at (0,100) sized
     * 200x50 keeps the keyboard for 0<x<200 and 100<y<150. The event coordinates must be in window space.
     */
    public static boolean isShouldHideKeyboardForLivePush(View view, MotionEvent event) {
        // Any other view type, or null, yields false, so the keyboard is left as it is.
        if (view != null && view instanceof LinearLayout) {
            int[] l = {0, 0};
            // Fills l with the view's top-left corner in window coordinates, the base for the
            // bounds below.
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

    public static void hideInput(Activity activity, EditText edt) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the other hide methods, which pass HIDE_NOT_ALWAYS, this passes no flags.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 让手机输入键盘显示
     *
     * @param mActivity activity
     */
    public static void showSoftInputView(Activity mActivity) {
        ((InputMethodManager) mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftKeyboard(EditText editText) {
        // get() returns the same editText here, because the caller's argument keeps it reachable
        // for the whole call.
        WeakReference<EditText> editTextWeakReference = new WeakReference<>(editText);
        InputMethodManager inputManager = (InputMethodManager) editTextWeakReference
                .get().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for a normal, not forced, show of the keyboard for this view.
        inputManager.showSoftInput(editTextWeakReference.get(), 0);
    }

    /**
     * 隐藏软键盘
     */
    public static boolean hideSoftInput(EditText editText) {
        WeakReference<EditText> editTextWeakReference = new WeakReference<>(editText);
        InputMethodManager inputManager = (InputMethodManager) editTextWeakReference
                .get().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes back the boolean from hideSoftInputFromWindow to the caller.
        return inputManager.hideSoftInputFromWindow(editTextWeakReference.get()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
