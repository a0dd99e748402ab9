/*
 * Callback for the audience request sent by httpLoadAudience, which the minute refresh loop
 * repeats. On status "1" the reply is stored in the shared cache and its viewer list goes to the
 * audience adapter. Replies that arrive after release() has nulled the cache are ignored, and
 * failures are only logged.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.live.entity.LiveRoomAudience;

class BaseVideoLivePushActivity$2 extends ResultCallback<LiveRoomAudience> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$2(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
    }

    @Override
    public void onSuccess(LiveRoomAudience o) {
        handleAudience(o);
    }

    public void handleAudience(LiveRoomAudience liveRoomAudience) {
        if (liveRoomAudience != null && activity.livePushDataSingletonCache != null) {
            String status = liveRoomAudience.status;
            if (status.equals("1")) {
                activity.livePushDataSingletonCache.audience = liveRoomAudience;
                activity.livePushAudienceAdapter.setData(liveRoomAudience.viewers);
            }
        }
    }
}
