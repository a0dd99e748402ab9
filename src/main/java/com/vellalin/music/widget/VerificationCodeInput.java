/*
 * Builds six single-digit EditTexts in a horizontal row, each taking an equal share of the width.
 * A watcher on each box moves focus to the next box whenever a digit is entered. It then joins all
 * boxes and calls the listener if the joined text is six characters long.
 */
package com.vellalin.music.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes for an SMS code (six, the length of the codes the server sends). Typing
 * a digit moves on to the next box; when every box holds a digit the listener gets the whole code.
 */
public class VerificationCodeInput extends LinearLayout {

    private static final int BOX_COUNT = 6;

    private Listener listener;

    public interface Listener {
        void onComplete(String content);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < BOX_COUNT; i++) {
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character filter is what lets a joined length of six mean that every box is
            // filled.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a box does nothing: focus does not move back and the listener is
                    // not called.
                    if (s.length() > 0) {
                        // The box's index is looked up when the text changes, so the callback
                        // stays correct without storing i.
                        onDigit(indexOfChild(box));
                    }
                }
            });
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onDigit(int index) {
        // The last box keeps focus after its digit.
        if (index + 1 < getChildCount()) {
            getChildAt(index + 1).requestFocus();
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        // The listener fires whenever a box changes while all six are filled; for example, it
        // fires again after an edit in the middle of a complete code.
        if (code.length() == BOX_COUNT && listener != null) {
            listener.onComplete(code.toString());
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }
}
