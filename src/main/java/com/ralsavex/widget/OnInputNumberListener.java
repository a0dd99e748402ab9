/*
 * Callback that receives the entered number as a raw string.
 */
package com.ralsavex.widget;

/**
 * 输入了自定义的数量
 */
public interface OnInputNumberListener {
    void onInput(String number);
}
