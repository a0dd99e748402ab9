/*
 * Argument-free signal that the current gift animation has ended.
 */
package com.ralsavex.widget.live;

/**
 * 一个礼物动画播完（或图片没载入）时回调，好播下一个
 */
public interface GiftAnimationCallback {
    void callbackPlay();
}
