/*
 * A FragmentTabHost with only the inflation constructor, adding no behavior.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页底部标签（布局里的 @android:id/tabhost）
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
