/*
 * Decides whether a finger-down lands outside a view by testing the event's raw position against
 * the view's visible rectangle. The single shared instance holds no state.
 */
package com.ralsavex.model;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸是否落在某个控件外（点输入区以外时收起键盘和表情）
 */
public class TouchHelper {

    private static final TouchHelper INSTANCE = new TouchHelper();

    public static TouchHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 按下的位置（屏幕坐标）在 view 的可见区域外时为 true
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // Only ACTION_DOWN counts, so moves and lifts never report outside. A null view also gives
        // false.
        if (view == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Raw coordinates are used because the rectangle is global rather than relative to the
        // view.
        return !rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
