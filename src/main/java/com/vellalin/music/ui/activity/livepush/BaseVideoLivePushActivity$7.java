/*
 * Subscriber for the fly-word request sent by sendChatMsgAndFlyWord. onNext shows a sent toast on
 * status "1" and the server's info text otherwise. onCompleted clears the input and hides the
 * input panel, and onError shows a network toast and logs the error.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.livepush.LiveRoomHelper;

import rx.Subscriber;

class BaseVideoLivePushActivity$7 extends Subscriber {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$7(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onCompleted() {
        // Under the Rx contract, onCompleted does not follow onError, so after a network error the
        // typed text stays in the field for another try.
        activity.livePush_msg_et.setText("");
        LiveRoomHelper.hideInputPanel(activity, activity.livePush_face_viewpager_ll);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show("网络不给力");
        LogUtils.error(e);
    }

    @Override
    public void onNext(Object o) {
        handleChatResult((RalsavexBaseEntity) o);
    }

    public void handleChatResult(RalsavexBaseEntity body) {
        if ("1".equals(body.status)) {
            ToastUtils.show("飞屏已发送");
        } else {
            ToastUtils.show(body.info);
        }

    }
}
