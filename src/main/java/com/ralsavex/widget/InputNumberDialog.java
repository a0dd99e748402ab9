/*
 * Dialog built in code with a digits-only EditText and a confirm button. On confirm, a non-empty
 * entry is passed as a string to each of the two optional listeners in turn. The dialog is never
 * dismissed here, so the caller closes it.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入自定义的礼物数量，确定时把输入交给监听（空的不交）
 */
public class InputNumberDialog extends Dialog {

    private final EditText input;
    private OnInputNumberListener onInputListener;
    private InputNumberListener onNumberInputListener;

    public InputNumberDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(activity);
        // This only selects the number keyboard; the entry still reaches listeners as a String,
        // for example "99".
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入数量");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    // An empty entry does nothing and leaves the dialog open.
                    return;
                }
                if (onInputListener != null) {
                    onInputListener.onInput(number);
                }
                if (onNumberInputListener != null) {
                    onNumberInputListener.onNumberInput(number);
                }
            }
        });
        layout.addView(input);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnInputListener(OnInputNumberListener listener) {
        onInputListener = listener;
    }

    public void setOnNumberInputListener(InputNumberListener listener) {
        onNumberInputListener = listener;
    }

    public void setInputText(String text) {
        input.setText(text);
    }
}
