/*
 * A plain ListView with only the inflation constructor, adding no behavior.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天记录的列表
 */
public class DropdownListView extends ListView {

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
