/*
 * Callback for the picture-wall request that initData sends. When the reply has status "1" and a
 * non-empty notice, the notice is appended to the chat list as an entry of type -2. Failures are
 * logged at info level only.
 */
package com.vellalin.music.ui.activity.livepush;

import android.text.TextUtils;

import base.fragment.base.fragment.utils.LogUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.entity.PicWall;

class BaseVideoLivePushActivity$11 extends ResultCallback<PicWall> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$11(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.info("BaseVideoLivePush", "onFailure() called with: e = [" + e + "]");
    }

    @Override
    public void onSuccess(PicWall o) {
        handleWall(o);
    }

    public void handleWall(PicWall picWall) {
        LogUtils.debug("BaseVideoLivePush", "banner image result: " + picWall);
        // The status is compared as a string, so it must be non-null. A missing or empty notice
        // adds nothing to the chat.
        if (picWall != null && picWall.status.equals("1")
            && !TextUtils.isEmpty(picWall.notice)) {
            LivePushChatInfo livePushInfo = new LivePushChatInfo();
            livePushInfo.type = -2;
            livePushInfo.message = picWall.notice;
            activity.setRecyclerViewData(livePushInfo);
        }
    }
}
