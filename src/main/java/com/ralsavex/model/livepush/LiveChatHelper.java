/*
 * Static helpers for chat in the streaming room. The face-panel methods delegate to ChatRoomLogic,
 * convertMessage filters outgoing text only when a converter is given, and release ends the chat
 * connection by stopping ChatSocketService. None of them keep state, so they can be called in any
 * order.
 */
package com.ralsavex.model.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavex.utils.ChatTextConverter;
import com.ralsavex.widget.live.ChatEditText;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.service.ChatSocketService;

import java.util.ArrayList;

/**
 * 推流间的聊天：表情面板（与当前版本直播的面板相同）、过滤要发的文字、离开时断开聊天室
 */
public class LiveChatHelper {

    public static void hideFacePanel(LinearLayout facePanel) {
        ChatRoomLogic.goneFace(facePanel);
    }

    public static void toggleFacePanel(LinearLayout facePanel) {
        ChatRoomLogic.goneOrShowFace(facePanel);
    }

    public static int getPageCount(ArrayList<String> faces) {
        return ChatRoomLogic.getPagerCount(faces);
    }

    public static View createFacePage(Activity activity, Context context, int page, ArrayList<String> faces, ChatEditText editText) {
        return ChatRoomLogic.viewPagerItem(activity, context, page, faces, editText);
    }

    public static View createDot(Context context, int index) {
        return ChatRoomLogic.dotsItem(context, index);
    }

    /**
     * 敏感词换成 *；没有过滤器时原样返回
     */
    public static String convertMessage(Context context, ChatTextConverter converter, String msg) {
        return converter == null ? msg : ChatRoomLogic.testSenseWord(context, converter, msg);
    }

    /**
     * 离开推流间：停掉聊天室的连接
     */
    public static void release(Activity activity) {
        // Stopping through the activity's context works whether or not the service was started
        // from this screen. If the service is not running, nothing happens.
        activity.stopService(new Intent(activity, ChatSocketService.class));
    }
}
