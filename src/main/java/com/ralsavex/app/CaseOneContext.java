/*
 * Gives a second name for the LiveRoomDataCache singleton and holds no state of its own.
 */
package com.ralsavex.app;

import com.ralsavex.cache.LiveRoomDataCache;

/**
 * 当前直播间：与 LiveRoomDataCache 是同一份状态
 */
public class CaseOneContext {

    public static LiveRoomDataCache getInstance() {
        return LiveRoomDataCache.getInstance();
    }
}
