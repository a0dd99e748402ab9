/*
 * Callback that the choose dialog calls with each picked count.
 */
package com.ralsavex.widget.live;

/**
 * 选了礼物数量；-1 为“自定义”（推流页用这个名字）
 */
public interface ChooseNumberListener {
    void onNumberChosen(int number);
}
