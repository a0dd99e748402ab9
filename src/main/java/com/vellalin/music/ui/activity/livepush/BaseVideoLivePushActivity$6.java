/*
 * Subscriber for the follow or unfollow request from httpFollowArtists. On status "1" it chooses
 * the toast from isFollow, where "0" means a follow was just made, then calls getRoomData(-1) to
 * refresh. Any other status shows the server's info text.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiSubscriber;
import com.vellalin.music.R;

class BaseVideoLivePushActivity$6 extends ApiSubscriber {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$6(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    public void handleFollowResult(RalsavexBaseEntity body) {
        String statusStr = body.status;
        if ("1".equals(statusStr)) {
            // isFollow is not updated here, so the toast depends on it still holding the state
            // from before the request.
            if (activity.isFollow.equals("0")) {
                ToastUtils.show(R.string.s_follow_success);
            } else {
                ToastUtils.show(R.string.s_follow_cancel);
            }

            activity.getRoomData(-1);
        } else {
            ToastUtils.show(body.info);
        }
    }

    @Override
    public void onNext(Object o1) {
        handleFollowResult((RalsavexBaseEntity) o1);
    }

}
