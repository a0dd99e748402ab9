/*
 * Callback for when one gift-banner animation finishes; it receives that animator.
 */
package com.ralsavex.model.livepush;

import android.animation.Animator;

/**
 * 一条送礼动画播完
 */
public interface OnGiftAnimEndListener {
    void onAnimEnd(Animator animation);
}
