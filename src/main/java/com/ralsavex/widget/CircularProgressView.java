/*
 * A plain ProgressBar forced into indeterminate mode, so it spins instead of showing a value.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 载入时转圈的进度
 */
public class CircularProgressView extends ProgressBar {

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
