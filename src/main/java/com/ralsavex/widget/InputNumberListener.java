/*
 * Callback that receives the entered number as a raw string.
 */
package com.ralsavex.widget;

/**
 * 输入了自定义的数量（推流页用这个名字）
 */
public interface InputNumberListener {
    void onNumberInput(String number);
}
