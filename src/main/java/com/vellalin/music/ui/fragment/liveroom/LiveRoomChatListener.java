/*
 * One callback that asks the live room to hide its chat input box.
 */
package com.vellalin.music.ui.fragment.liveroom;

/**
 * 直播间的聊天输入框：离开聊天页时收起
 */
public interface LiveRoomChatListener {
    void goneEditText();
}
