/*
 * Click on a chat line. For each entry whose type is not 3, the sender's fuserid is sent to
 * httpUserMessage, whose callback opens the profile card. Entries of type 3 do nothing.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.View;
import android.view.ViewGroup;

import base.fragment.listener.OnItemClickListener;

import com.ralsavex.entity.LivePushChatInfo;

class BaseVideoLivePushActivity$21 implements OnItemClickListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$21(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onItemClick(ViewGroup viewGroup, View view, int position) {
        LivePushChatInfo info = activity.livePushChatRecordAdapter.getItem(position);
        String userid = "";

        if (info.type != 3) {
            userid = info.fuserid;
            activity.httpUserMessage(userid);
        }
    }
}
