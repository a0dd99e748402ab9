/*
 * Handles the server's user-status reply, requested before live streaming opens. When the reply
 * contains a user, it is cached in LivePushDataCache and saved through LiveHomeLogic, then the
 * loading dialog is closed and HomeActivity picks the live or authorization screen. Failures are
 * only logged.
 */
package com.vellalin.music.ui.activity;

import android.app.Dialog;
import android.content.Context;

import base.fragment.base.fragment.utils.LogUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.cache.LivePushDataCache;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.model.LiveHomeLogic;

/**
 * 用户状态
 */
class UserStatusCallback extends ResultCallback<UserStatusJsonEntity> {
    final HomeActivity activity;
    final Context context;
    final Dialog dialog;

    UserStatusCallback(HomeActivity activity, Context context, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(AppException ex) {
        LogUtils.error(ex);
    }

    @Override
    public void onSuccess(UserStatusJsonEntity result) {
        if (null != result) {
            if (result.user == null) {
            } else {
                LivePushDataCache.getInstance().userStatus = result;
                LiveHomeLogic.saveUserStatus(result, context);
                dialog.dismiss();
                activity.isToLiveStarActivity(context);
            }
        }
    }
}
