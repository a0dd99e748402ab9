/*
 * Turns chat records into one text line each, chosen by type, with an optional avatar. The text is
 * HTML-escaped and then passed to ChatRoomLogic.handler for display.
 */
package com.ralsavex.adapter.livepush;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;
import com.vellalin.music.live.chat.ChatRoomLogic;

/**
 * 推流间的聊天记录：公告（type -2）、聊天、进场、送礼和飞屏
 */
public class LivePushChatRecordAdapter extends RecyclerAdapter<LivePushChatInfo> {

    public LivePushChatRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.livepush_chat_record_list);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, LivePushChatInfo info) {
        ImageView avatar = (ImageView) itemView.findViewById(R.id.message_avatar_iv);
        // Hidden when fuserAvatar is null or empty; the load call that follows runs either way.
        avatar.setVisibility(TextUtils.isEmpty(info.fuserAvatar) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(mContext, avatar, info.fuserAvatar);
        String text;
        // Any type not matched below, including ordinary chat, falls to the last branch and reads
        // sender：message.
        if (info.type == -2) {
            text = "公告：" + info.message;
        } else if (info.type == 3) {
            text = info.fusername + " 进入了直播间";
        } else if (info.type == 11) {
            // Type 11 without a gift name takes its text from ext. With a gift name, user U
            // sending 2 of gift G reads U 送出 2个G.
            text = TextUtils.isEmpty(info.giftname) ? info.fusername + "：" + info.ext
                    : info.fusername + " 送出 " + info.giftnum + "个" + info.giftname;
        } else {
            text = info.fusername + "：" + info.message;
        }
        TextView content = (TextView) itemView.findViewById(R.id.livePushChat_content_tv);
        // Escaping happens first, so characters such as < and & in names or messages reach handler
        // as entities.
        content.setText(ChatRoomLogic.handler(mContext, TextUtils.htmlEncode(text)));
    }
}
