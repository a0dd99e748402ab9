/*
 * Holds one channel's label, name, loaded flag and its own RoomList.
 */
package com.ralsavex.entity;

/**
 * 直播首页的一个频道（标签）和它已载入的房间
 */
public class ChannelData {

    private int index;
    private int label;
    private String channelName;
    /** 房间是否已从网络载入过 */
    private boolean trueDate;
    /**
     * The RoomList is final and created up front, so it is never null and ChannelCache can clear
     * it or append rooms without a null check.
     */
    private final RoomList roomList = new RoomList();

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isTrueDate() {
        return trueDate;
    }

    public void setTrueDate(boolean trueDate) {
        this.trueDate = trueDate;
    }

    public RoomList getRoomList() {
        return roomList;
    }
}
