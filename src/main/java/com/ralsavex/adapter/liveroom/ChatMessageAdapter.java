/*
 * Backs a chat ListView with a linked list of ChatInfo. Each row is a plain TextView whose text
 * comes from text() and is passed through ChatRoomLogic.handler. The list is held by reference,
 * and setData swaps it without notifying, so the caller calls notifyDataSetChanged afterwards.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.entity.ChatInfo;

import java.util.LinkedList;

/**
 * 聊天记录：公聊、私聊、送礼、飞屏、进场，一条一行，表情显示为图片
 */
public class ChatMessageAdapter extends BaseAdapter {

    private final Context mContext;
    private LinkedList<ChatInfo> infos;

    public ChatMessageAdapter(Context context, LinkedList<ChatInfo> infos) {
        mContext = context;
        this.infos = infos;
    }

    public void setData(LinkedList<ChatInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public ChatInfo getItem(int position) {
        // LinkedList.get walks the list from one end, so each lookup can take up to half the list
        // length in steps.
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only if it is a TextView; otherwise a new TextView is created in
        // code, with no layout inflation.
        TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // The padding values are in pixels, as setPadding takes them.
        line.setPadding(12, 6, 12, 6);
        line.setText(ChatRoomLogic.handler(mContext, text(getItem(position))));
        return line;
    }

    /** 一条消息的文字：谁对谁说了什么，或谁送了谁什么 */
    private static String text(ChatInfo info) {
        // Null and empty recipient names both become an empty string, and that empty string is
        // what makes the default case choose the undirected form.
        String to = info.tusername == null || info.tusername.isEmpty() ? "" : info.tusername;
        switch (info.type) {
            case 2:
                return info.fusername + " 悄悄对 " + to + " 说：" + info.message;
            case 3:
                return info.fusername + " 进入了直播间";
            case 11: // 礼物名为空的是飞屏，文字在 ext 里
                // For example, U sending 3 of gift G to T reads U 送给 T 3个G.
                return info.giftname == null || info.giftname.isEmpty() ? info.fusername + "：" + info.ext
                        : info.fusername + " 送给 " + to + " " + info.giftnum + "个" + info.giftname;
            default:
                // All other types read U：msg when there is no recipient, or U 对 T 说：msg when there
                // is one.
                return to.isEmpty() ? info.fusername + "：" + info.message
                        : info.fusername + " 对 " + to + " 说：" + info.message;
        }
    }
}
