package com.vellalin.music.ui.fragment.liveroom;

import android.widget.ImageView;

import com.vellalin.music.live.entity.ChatInfo;

/**
 * 直播间（宿主 Activity）替聊天页、“更多”页和主播档案做的事
 */
public interface LiveRoomActionListener {

    void showEditText();

    void goneInputAndFace();

    /** 手里的花数 */
    void setGuoGuoNumber(String num);

    /** 显示（有头条时）或收起头条 */
    void showRoomHeadlines(boolean flag);

    /** 聊天室推来的新头条 */
    void showRoomHeadlines(ChatInfo info);

    /** 主播开播或换了直播流 */
    void connectVideo(ChatInfo info);

    /** 送花的飞花动画，从 imageView 飞向花数 */
    void showGuoGuoAnimator(ImageView imageView);

    /** 送礼的动画 */
    void showAnimator(ChatInfo info);

    void setTabFroSendGift(int type);

    /** 重新进入聊天室；flag 为登录方式，0 为首次进入 */
    void connectLiveRoomSocket(int flag);

    /** 与聊天对象列表第 sid 个人公聊 */
    void publicChat(int sid);

    /** 与聊天对象列表第 sid 个人私聊 */
    void privateChat(int sid);

    /** 打开礼物对话框，送礼对象为第 type 个 */
    void sendGiftCallBack(int type);
}
