/*
 * Holds one process-wide list of home-page channels that the channel pages share, each channel
 * carrying its loaded rooms. Callers address a channel by its index in that list, so indexes must
 * fit the list from the last saveChannels.
 */
package com.ralsavex.cache;

import com.ralsavex.entity.ChannelData;
import com.ralsavex.entity.RoomList;

import java.util.ArrayList;

/**
 * 直播首页的频道和每个频道已载入的房间，频道页之间共用
 */
public class ChannelCache {

    private static final ChannelCache INSTANCE = new ChannelCache();

    private final ArrayList<ChannelData> channels = new ArrayList<>();

    public static ChannelCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached list itself, so callers see its current state and can change it.
     */
    public ArrayList<ChannelData> getChannelDataList() {
        return channels;
    }

    public void saveChannels(ArrayList<ChannelData> channelList) {
        channels.clear();
        channels.addAll(channelList);
    }

    public void setTrueDate(int index, boolean trueDate) {
        channels.get(index).setTrueDate(trueDate);
    }

    public void clearRooms(int index) {
        channels.get(index).getRoomList().rooms.clear();
    }

    /**
     * 把这一页的房间接在频道已有的房间后面
     */
    public void addRooms(int index, RoomList roomList) {
        RoomList cached = channels.get(index).getRoomList();
        cached.rooms.addAll(roomList.rooms);
        // totalPages takes the newest page's value, replacing the old one.
        cached.totalPages = roomList.totalPages;
    }
}
