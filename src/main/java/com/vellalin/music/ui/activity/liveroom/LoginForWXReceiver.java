/*
 * When its broadcast arrives it reconnects the live room chat with login method 2 and ignores the
 * Intent's contents. It holds the activity by a strong reference.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信登录成功的广播：换成登录后的身份重新进入聊天室
 */
class LoginForWXReceiver extends BroadcastReceiver {

    final LiveRoomActivity activity;

    LoginForWXReceiver(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.connectLiveRoomSocket(2);
    }
}
