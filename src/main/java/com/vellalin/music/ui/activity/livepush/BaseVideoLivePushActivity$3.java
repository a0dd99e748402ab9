/*
 * Callback for the start-live request sent by httpGetStartLive. On status "1" the reply's rtmp_up
 * address is kept in pubUrl, the publisher's video orientation is set to 0, and publishing starts
 * if the address is not empty. Any other status shows the server's info text, and failures are
 * only logged.
 */
package com.vellalin.music.ui.activity.livepush;

import android.text.TextUtils;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.live.entity.LivePushJsonEntity;

class BaseVideoLivePushActivity$3 extends ResultCallback<LivePushJsonEntity> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$3(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
    }

    @Override
    public void onSuccess(LivePushJsonEntity o) {
        handleEntity(o);
    }

    public void handleEntity(LivePushJsonEntity entity) {
        if (entity != null) {
            String statusStr = entity.status;
            if (!statusStr.equals("1")) {
                String info = entity.info;
                ToastUtils.show(info);
            } else {
                activity.pubUrl = entity.rtmp_up;
                LivePublisher.setVideoOrientation(0);

                // With an empty rtmp_up, the orientation is still set, but nothing is published
                // and no message is shown.
                if (!TextUtils.isEmpty(activity.pubUrl)) {
                    LivePublisher.startPublish(activity.pubUrl);
                }
            }
        }
    }
}
