/*
 * A RadioGroup fixed to a horizontal orientation, so its RadioButtons keep single selection while
 * laid out in a row.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 横排的分段按钮组（各段是 RadioButton）
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
