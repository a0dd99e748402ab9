/*
 * Static helpers for the streaming screen that call LivePublisher directly and copy a room's home
 * page into LivePushDataCache. No state is kept here; each button's selected state and tag record
 * its toggle.
 */
package com.ralsavex.model.livepush;

import android.widget.ImageView;

import cn.nodemedia.LivePublisher;

import com.ralsavex.cache.LivePushDataCache;
import com.vellalin.music.live.entity.LiveRoomHome;

/**
 * 主播开播和推流：切换摄像头、闪光灯，记下房间主页
 */
public class LivePushHelper {

    /**
     * 换前后摄像头；按钮的选中态跟着换
     */
    public static void switchCamera(ImageView view) {
        LivePublisher.switchCamera();
        view.setSelected(!view.isSelected());
    }

    /**
     * 开关闪光灯：按钮的 tag 记着开（true）还是关
     */
    public static void switchFlash(ImageView view) {
        // A missing tag counts as off, so the first tap turns the flash on: null becomes true, and
        // true becomes false.
        boolean on = !Boolean.TRUE.equals(view.getTag());
        LivePublisher.setFlashEnable(on);
        view.setTag(on);
        view.setSelected(on);
    }

    /**
     * 房间主页到手后记下：房间号、主播资料和名字、聊天服务器
     */
    public static void fillRoomData(LivePushDataCache cache, LiveRoomHome home) {
        cache.roomHome = home;
        // The same object is stored both as the room home and as the singer info.
        cache.singerInfo = home;
        cache.singerName = home.nickname;
        cache.roomId = home.id;
        cache.anchorUid = home.ownerid;
    }
}
