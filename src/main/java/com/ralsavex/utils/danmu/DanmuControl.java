/*
 * Turns DanmuMessage objects into BaseDanmaku items on an attached view and forwards pause, resume
 * and release to it. Every call checks for a null view, so calls made before setDanmakuView or
 * after destroy do nothing.
 */
package com.ralsavex.utils.danmu;

import android.content.Context;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 把弹幕（“昵称：内容”）交给弹幕视图滚动显示；自己发的用黄色
 */
public class DanmuControl {

    /**
     * Full-alpha ARGB color for messages sent by the current user.
     */
    private static final int OWN_COLOR = 0xFFFFD700;

    private final Context mContext;
    private IDanmakuView danmakuView;
    /**
     * This stays 0 until setUserId is called, so until then messages whose userId is 0 get the own
     * color.
     */
    private int userId;

    public DanmuControl(Context context) {
        mContext = context;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void addDanmu(DanmuMessage message) {
        if (danmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = message.name + "：" + message.content;
        // Converts 16 sp to pixels; at a scaledDensity of 3 this gives 48 px.
        danmaku.textSize = 16 * mContext.getResources().getDisplayMetrics().scaledDensity;
        if (message.userId == userId) {
            danmaku.textColor = OWN_COLOR;
        }
        danmakuView.addDanmaku(danmaku);
    }

    public void pause() {
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void resume() {
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    public void destroy() {
        if (danmakuView != null) {
            danmakuView.release();
            // Clearing the field after release turns every later call into a no-op.
            danmakuView = null;
        }
    }
}
