package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;

import in.a.a.a.d;

class BaseVideoLivePushActivity$23 implements d {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$23(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public boolean a(int i) {
        return false;
    }

    @Override public boolean a(int i, long l, double v) {
        return false;
    }

    @Override public boolean b(int i, long l, double v) {
        return false;
    }

    @Override public boolean c(int i, long l, double v) {
        return false;
    }

    @Override public boolean d(int i, long l, double v) {
        LogUtils.debug("BaseVideoLivePush", "onSwipeRight() called with: i = [" + i + "" + l + "" + v + "]");
        if (v > 100) {
            LogUtils.debug("BaseVideoLivePush", "onSwipeRight() called with: close activity");
            activity.close();
        }
        return false;
    }

    @Override public boolean e(int i, long l, double v) {
        return false;
    }

    @Override public boolean f(int i, long l, double v) {
        return false;
    }
}
