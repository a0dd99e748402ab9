/*
 * Called by the choose dialog together with ChooseNumberListener, with the same number.
 */
package com.ralsavex.widget.live;

/**
 * 选了礼物数量；-1 为“自定义”
 */
public interface OnChooseNumberListener {
    void onChoose(int number);
}
