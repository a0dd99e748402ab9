/*
 * Thin entry points for live-room chat. Parsing and word filtering pass straight to ChatRoomLogic,
 * and choosing a chat target reads the cached person list and updates a label.
 */
package com.ralsavex.model.chat;

import android.content.Context;
import android.widget.TextView;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.utils.ChatTextConverter;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.entity.ChatInfo;
import com.vellalin.music.live.entity.ChatRoomPersonEntity;

/**
 * 直播间聊天：解析聊天室推来的消息、过滤要发的文字、选聊天对象（解析与过滤与当前版本直播相同）
 */
public class ChatMessageHelper {

    public static ChatInfo parseChatInfo(String socketMessage) {
        return ChatRoomLogic.handleChatMessage(socketMessage);
    }

    /**
     * 敏感词换成 *；没有过滤器时原样返回
     */
    public static String convertMessage(Context context, ChatTextConverter converter, String msg) {
        return converter == null ? msg : ChatRoomLogic.testSenseWord(context, converter, msg);
    }

    /**
     * 聊天对象换成列表第 position 个人，名字显示在 whoView 上
     */
    public static ChatRoomPersonEntity selectChatPerson(LiveRoomDataCache cache, int position, TextView whoView) {
        // position indexes cache.chatPersonList directly, so it must match the list shown to the
        // user. The label is set before the person is returned, so callers only need to keep the
        // result.
        ChatRoomPersonEntity person = cache.chatPersonList.get(position);
        whoView.setText(person.name);
        return person;
    }
}
