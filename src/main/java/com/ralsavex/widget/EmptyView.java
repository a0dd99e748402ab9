/*
 * Overlay that swaps places with a bound content view. show hides the content and displays a
 * spinner or a message, and hide reverses this. Tapping in the error state calls a no-argument
 * method, chosen by name, on a target object through reflection. bindContentView must be called
 * before the first show or hide, and setRetryMethod before the first error tap.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 盖在内容上的“正在加载”和“加载失败，点击重试”；重试时按名称调用目标对象的无参方法（可以是 private 的）
 */
public class EmptyView extends FrameLayout {

    private final ProgressBar progress;
    private final TextView message;
    private View content;
    private Object retryTarget;
    private String retryMethod;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progress = new ProgressBar(context);
        message = new TextView(context);
        box.addView(progress);
        box.addView(message);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays hidden until showLoading or showError is called.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the spinner is visible are ignored, so retry runs only from the error
                // state.
                if (progress.getVisibility() != VISIBLE) {
                    retry();
                }
            }
        });
    }

    /** 显示本视图时隐藏的内容 */
    public void bindContentView(View content) {
        this.content = content;
    }

    public void setRetryMethod(Object target, String methodName) {
        retryTarget = target;
        retryMethod = methodName;
    }

    public void showLoading() {
        show(true, "正在加载...");
    }

    public void showError() {
        show(false, "加载失败，点击重试");
    }

    public void hide() {
        setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    private void show(boolean loading, String text) {
        content.setVisibility(GONE);
        setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setText(text);
    }

    private void retry() {
        try {
            // getDeclaredMethod finds only parameterless methods declared on the target's own
            // class, not inherited ones.
            Method method = retryTarget.getClass().getDeclaredMethod(retryMethod);
            // This lets a private method be invoked.
            method.setAccessible(true);
            method.invoke(retryTarget);
        } catch (Exception e) {
            // Any failure is rethrown unchecked with the method name. This covers a missing
            // method, a null target and an exception thrown inside the method.
            throw new IllegalStateException("retry " + retryMethod, e);
        }
    }
}
