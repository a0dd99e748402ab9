/*
 * Its constructor attaches a chat text filter to the shared live room cache, creating one only
 * when none is set yet.
 */
package com.ralsavex.utils;

import android.content.Context;

import com.ralsavex.cache.LiveRoomDataCache;

/**
 * 直播间的助手：进入直播间时建立，给缓存配上聊天文字的过滤
 */
public class LiveRoomHelper {

    public LiveRoomHelper(Context context) {
        LiveRoomDataCache cache = LiveRoomDataCache.getInstance();
        if (cache.faceData == null) {
            cache.faceData = new ChatTextConverter(context);
        }
    }
}
