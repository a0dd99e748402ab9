/*
 * Alias that returns LiveRoomDataCache's singleton, so reads and writes through either name reach
 * the same room state.
 */
package com.ralsavex.manager;

import com.ralsavex.cache.LiveRoomDataCache;

/**
 * 当前直播间：与 LiveRoomDataCache 是同一份状态
 */
public class LiveDataManager {

    public static LiveRoomDataCache getInstance() {
        return LiveRoomDataCache.getInstance();
    }
}
