/*
 * Callback for the user-profile request made when a chat line is tapped. On status "1" the user
 * data goes into the shared cache as chatUser and profileSource is set to 1, then the profile
 * dialog opens. The audience-list click path sets profileSource to 0 instead, and other statuses
 * show the server's info text.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.live.entity.UserMessageJsonEntity;

class BaseVideoLivePushActivity$8 extends ResultCallback<UserMessageJsonEntity> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$8(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
    }

    @Override
    public void onSuccess(UserMessageJsonEntity o) {
        handleUserMessage(o);
    }

    public void handleUserMessage(UserMessageJsonEntity userMessageJsonEntity) {
        // A null reply is dropped without a message, and a non-null reply must carry a status or
        // equals throws.
        if (userMessageJsonEntity != null) {
            String statusStr = userMessageJsonEntity.status;
            if (statusStr.equals("1")) {
                activity.livePushDataSingletonCache.chatUser = userMessageJsonEntity;
                activity.livePushDataSingletonCache.profileSource = 1;
                activity.openDialogFragment();
            } else {
                ToastUtils.show(userMessageJsonEntity.info);
            }
        }
    }
}
