/*
 * Singleton that copies a room's id, host nickname, owner id, show id and live status into
 * LiveRoomDataCache, then starts LiveRoomActivity. The cache is written before the launch because
 * the activity reads the room from it.
 */
package com.ralsavex.model;

import android.content.Context;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;

/**
 * 进入一个直播间：房间号、主播和直播状态写入 LiveRoomDataCache，LiveRoomActivity（enterLiveRoomType 为 0）从那里读
 */
public class LiveRoomOpener {

    private static final LiveRoomOpener INSTANCE = new LiveRoomOpener();

    public static LiveRoomOpener getInstance() {
        return INSTANCE;
    }

    public void open(Context context, UserEntity room) {
        LiveRoomDataCache cache = LiveRoomDataCache.getInstance();
        // These five fields mirror LiveHomeLogic.buildRoomInfo, which copies them back out.
        cache.roomId = room.id;
        cache.nickname = room.nickName;
        cache.ownerId = room.ownerId;
        cache.showId = room.showId;
        cache.liveStatus = room.liveStatus;
        ActivityLauncher.startActivity(context, LiveRoomActivity.class);
    }
}
