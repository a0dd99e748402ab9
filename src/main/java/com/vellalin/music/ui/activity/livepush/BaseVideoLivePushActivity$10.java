/*
 * Callback for the timed room-status request. A status of "1" pushes the viewer and follower
 * counts into the activity's header through setViewerAndFollow. Any other status shows the
 * server's info text, and failures are only logged.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.LivePushJsonTiming;

class BaseVideoLivePushActivity$10 extends ResultCallback<LivePushJsonTiming> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$10(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
    }

    @Override
    public void onSuccess(LivePushJsonTiming o) {
        handleTiming(o);
    }

    public void handleTiming(LivePushJsonTiming livePushJsonTiming) {
        if (livePushJsonTiming != null) {
            String statusStr = livePushJsonTiming.status;
            // Every status other than "1", including an empty one, counts as an error. The status
            // must not be null, or equals throws.
            if (!statusStr.equals("1")) {
                String info = livePushJsonTiming.info;
                ToastUtils.show(info);
            } else {
                String liveviewer = livePushJsonTiming.liveviewer;
                String livefollow = livePushJsonTiming.livefollow;
                activity.setViewerAndFollow(liveviewer, livefollow);
            }
        }
    }
}
