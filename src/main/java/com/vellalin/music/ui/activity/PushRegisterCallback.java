/*
 * When push registration succeeds, stores the device token it receives under the "umeng_push"
 * preference key, the same key that HomeActivity.checkPushService reads.
 */
package com.vellalin.music.ui.activity;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;

import com.umeng.message.IUmengRegisterCallback;

/**
 * Push推送注册
 */
class PushRegisterCallback implements IUmengRegisterCallback {
    final HomeActivity activity;

    PushRegisterCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistered(String s) {
        LogUtils.debug("HomeActivity", "umeng ----- onRegistered() called with: " + "s = [" + s + "]");
        // save token id
        PreferenceUtils.put(activity.mContext, "umeng_push", s);

    }
}
