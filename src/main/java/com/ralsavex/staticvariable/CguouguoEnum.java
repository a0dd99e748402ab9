/*
 * Groups three two-state enums that act as switches for the live room menu.
 */
package com.ralsavex.staticvariable;

/**
 * 直播间菜单的几个开关状态
 */
public class CguouguoEnum {

    /** 是否全屏 */
    public enum LiveRoomFullScreenFlag {
        NOFULLSCREEN, FULLSCREEN
    }

    /** 礼物动画是否显示 */
    public enum LiveRoomFlag {
        ABLE, DISABLE
    }

    /** 看视频还是只听声音 */
    public enum LiveRoomFullSoundVideoFlag {
        VIDEO, SOUND
    }
}
