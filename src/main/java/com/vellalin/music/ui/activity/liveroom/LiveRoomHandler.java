/*
 * Drives the live room's loading image and video background from player status codes in
 * Message.what. It runs on the looper that was current when it was built and keeps a strong
 * reference to the activity. Codes not listed fall through to default and change nothing.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import base.fragment.base.fragment.util.ToastUtils;

import com.vellalin.music.R;

/**
 * 播放器的事件（msg.what 为事件码，"msg" 为说明）：连接中显示载入动画，连上后去掉“无视频”的底图，
 * 连接失败、播放结束或网络异常时收起动画、换回底图
 */
class LiveRoomHandler extends Handler {

    private static final int CONNECTING = 1000, CONNECTED = 1001, FAILED = 1002, ENDED = 1004, NETWORK_ERROR = 1005;

    final LiveRoomActivity activity;

    LiveRoomHandler(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CONNECTING:
                activity.liveRoom_loading_iv.setVisibility(View.VISIBLE);
                activity.liveRoom_loading_iv.startAnimation(LiveRoomActivity.loadingAnimation);
                break;
            case CONNECTED:
                // Clearing the animation before hiding stops it, so the animation is not left
                // attached to a gone view.
                activity.liveRoom_loading_iv.clearAnimation();
                activity.liveRoom_loading_iv.setVisibility(View.GONE);
                // Resource id 0 removes the background, so the surface is no longer covered by the
                // no-video image.
                activity.liveRoom_surfaceview.setBackgroundResource(0);
                break;
            case FAILED:
            case ENDED:
            case NETWORK_ERROR:
                activity.liveRoom_loading_iv.clearAnimation();
                activity.liveRoom_loading_iv.setVisibility(View.GONE);
                activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                // ENDED is a normal stop, so only FAILED and NETWORK_ERROR show the "msg" string
                // from the message's data Bundle.
                if (msg.what != ENDED) {
                    ToastUtils.show(msg.getData().getString("msg"));
                }
                break;
            default:
                break;
        }
    }
}
