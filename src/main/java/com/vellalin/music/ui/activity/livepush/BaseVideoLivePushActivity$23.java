/*
 * Swipe listener that setGestureListener attaches to the root layout, which happens only for
 * viewers (liveRole 0). Only a right swipe acts: when its double argument is greater than 100, the
 * screen closes through close(). Every gesture returns false, including the one that closes.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;

import in.championswimmer.sfg.lib.SimpleFingerGestures;

class BaseVideoLivePushActivity$23 implements SimpleFingerGestures.OnFingerGestureListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$23(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public boolean onDoubleTap(int i) {
        return false;
    }

    @Override public boolean onSwipeUp(int i, long l, double v) {
        return false;
    }

    @Override public boolean onSwipeDown(int i, long l, double v) {
        return false;
    }

    @Override public boolean onSwipeLeft(int i, long l, double v) {
        return false;
    }

    @Override public boolean onSwipeRight(int i, long l, double v) {
        LogUtils.debug("BaseVideoLivePush", "onSwipeRight() called with: i = [" + i + "" + l + "" + v + "]");
        if (v > 100) {
            LogUtils.debug("BaseVideoLivePush", "onSwipeRight() called with: close activity");
            activity.close();
        }
        return false;
    }

    @Override public boolean onPinch(int i, long l, double v) {
        return false;
    }

    @Override public boolean onUnpinch(int i, long l, double v) {
        return false;
    }
}
