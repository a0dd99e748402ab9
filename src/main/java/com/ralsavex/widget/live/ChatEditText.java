/*
 * Adds nothing to KeyPreImeEditText; both constructors pass straight through, so the view can be
 * created in code or from a layout.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.util.AttributeSet;

import com.vellalin.music.widget.KeyPreImeEditText;

/**
 * 直播间的聊天输入框：与当前版本直播的输入框相同，表情面板往里插入表情
 */
public class ChatEditText extends KeyPreImeEditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
