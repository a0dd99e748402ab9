package com.vellalin.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for mixed text and pictures: the chat lines, whose emoticons are ImageSpans.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text with its image spans.
     */
    public void setMText(CharSequence text) {
        setText(text);
    }
}
