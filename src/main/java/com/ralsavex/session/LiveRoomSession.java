/*
 * Gives the current live room's state by returning the shared LiveRoomDataCache instance.
 */
package com.ralsavex.session;

import com.ralsavex.cache.LiveRoomDataCache;

/**
 * 当前直播间：与 LiveRoomDataCache 是同一份状态
 */
public class LiveRoomSession {

    public static LiveRoomDataCache getInstance() {
        return LiveRoomDataCache.getInstance();
    }
}
