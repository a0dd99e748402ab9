/*
 * On each broadcast it receives, asks HomeActivity to fetch the login status again, without
 * reading anything from the intent.
 */
package com.vellalin.music.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信登录成功的广播：刷新登录状态并关闭登录弹窗
 */
class WXLoginReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    WXLoginReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.httpGetLoginStatus();
    }
}
