/*
 * Does all of its setup in the constructor, right after the superclass constructor, and leaves
 * onViewInflated empty.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;

/**
 * 标题栏：左边返回按钮（title_left_button），中间标题（布局里的 android:text）。
 * 所在界面实现了 View.OnClickListener 时，返回按钮的点击交给界面的 onClick。
 */
public class ActionBarLeftRightButton extends CustomBaseViewRelative {

    public ActionBarLeftRightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only the android:text attribute, at index 0; getText gives null when the layout
        // sets none.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.title_text)).setText(a.getText(0));
        a.recycle();
        // A context that merely wraps the listener does not match here, and then the back button
        // gets no click handler.
        if (context instanceof View.OnClickListener) {
            findViewById(R.id.title_left_button).setOnClickListener((View.OnClickListener) context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.action_bar_left_right_button;
    }

    @Override
    protected void onViewInflated() {
    }
}
