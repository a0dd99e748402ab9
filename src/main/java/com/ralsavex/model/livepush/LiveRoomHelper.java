/*
 * Streaming-room helpers built on LivePushHelper. hideInputPanel delegates to
 * LivePushChatRoomLogic. parseChatInfo turns one chat-socket JSON message into a LivePushChatInfo
 * whose isHandle tells the caller whether to show it. enterLiveRoom opens the viewer room for the
 * cached roomId and closes the current page.
 */
package com.ralsavex.model.livepush;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.live.chat.LivePushChatRoomLogic;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推流间：摄像头和闪光灯（同 LivePushHelper）、收起输入、解析聊天室消息、换到别的直播间
 */
public class LiveRoomHelper extends LivePushHelper {

    public static void hideInputPanel(Activity activity, LinearLayout facePanel) {
        LivePushChatRoomLogic.gonSoftInputAndFace(activity, facePanel);
    }

    /**
     * 聊天室推来的一条消息。type 1 公聊、2 私聊、3 进场、11 礼物（礼物名为空时是飞屏，内容在 ext）、
     * 24 点赞，这些 isHandle 为 true；5 是房间状态（开播、下播），isHandle 为 false
     */
    public static LivePushChatInfo parseChatInfo(String message) {
        LivePushChatInfo info = new LivePushChatInfo();
        try {
            JSONObject msg = new JSONObject(message);
            // type is the only required field. If it is missing or not a number, getInt throws and
            // the catch marks the message unhandled. Sender, receiver and text fall back to empty
            // strings.
            info.type = msg.getInt("type");
            info.message = msg.optString("message", "");
            info.ext = msg.optString("ext", "");
            JSONObject from = msg.optJSONObject("fuser");
            if (from != null) {
                info.fuserid = from.optString("id", "");
                info.fusername = from.optString("nickname", "");
                info.fuserAvatar = from.optString("avatar", "");
                info.fuserlevel = from.optString("richlevel", "");
            }
            JSONObject to = msg.optJSONObject("tuser");
            if (to != null) {
                info.tuserid = to.optString("id", "");
                info.tusername = to.optString("nickname", "");
                info.tuserlevel = to.optString("richlevel", "");
            }
            JSONObject gift = msg.optJSONObject("gift");
            JSONObject room = msg.optJSONObject("room");
            switch (info.type) {
                case 1:
                case 2:
                case 3:
                case 24:
                    info.isHandle = true;
                    break;
                case 11:
                    // A gift message without a gift object stays unhandled. For example,
                    // {"type":11,"gift":{"id":"7","title":"rose"}} gives giftid "7", giftname
                    // "rose", and gifttype "0" and giftnum "1" from the defaults.
                    if (gift != null) {
                        info.isHandle = true;
                        info.giftid = gift.optString("id", "");
                        info.giftname = gift.optString("title", "");
                        info.gifttype = gift.optString("type", "0");
                        info.giftsortidx = gift.optString("sortidx", "");
                        info.showimg = gift.optString("showimg", "");
                        info.giftnum = msg.optString("num", "1");
                    }
                    break;
                case 5:
                    if (room != null) {
                        // Only the status is taken from a room-state message; isHandle is not set
                        // here.
                        info.livestatus = room.optString("livestatus", "");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Fields read before the failure stay filled, so callers should check isHandle before
            // using the rest.
            info.isHandle = false;
        }
        return info;
    }

    /**
     * 换到缓存里的 roomId 那个直播间，关掉本页
     */
    public static void enterLiveRoom(LivePushDataCache cache, boolean anim, Activity activity) {
        Bundle extras = new Bundle();
        extras.putInt("enterLiveRoomType", 3);
        extras.putString("roomid", cache.roomId);
        ActivityLauncher.startActivity(activity, LiveRoomActivity.class, extras, anim);
        // Finishing after the launch removes this page from the back stack, so leaving the new
        // room does not return here.
        activity.finish();
    }
}
