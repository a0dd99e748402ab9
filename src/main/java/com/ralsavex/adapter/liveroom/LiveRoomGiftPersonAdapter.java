/*
 * Gives the gift-target list the same name rows as ChatPersonAdapter by passing every argument to
 * it unchanged.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;

import com.vellalin.music.live.entity.ChatRoomPersonEntity;

import java.util.List;

/**
 * 送礼对象的名字列表，与聊天对象的列表相同
 */
public class LiveRoomGiftPersonAdapter extends ChatPersonAdapter {

    public LiveRoomGiftPersonAdapter(Context context, List<ChatRoomPersonEntity> persons, int itemLayoutId) {
        super(context, persons, itemLayoutId);
    }
}
