/*
 * Handles the automatic login that follows a successful registration. Status "1" saves the session
 * under the registered username, toasts registration success and refreshes the user status through
 * HomeActivity; any other status, or a failed request, clears stored login data. A null result
 * changes nothing.
 */
package com.vellalin.music.ui.activity;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.bean.user.UserReturnResult;
import com.ralsavex.model.UserLoginModel;

/**
 * 用户注册回调
 */
class RegisterCallback extends ResultCallback<UserReturnResult> {
    final HomeActivity activity;
    final String username;

    RegisterCallback(HomeActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onFailure(AppException ex) {
        LogUtils.error(ex);
        UserLoginModel.clearLoginInfo(activity.mContext);
    }

    @Override
    public void onSuccess(UserReturnResult result) {
        if (result != null) {
            if (result.getStatus().equals("1")) {
                UserLoginModel.saveLoginInfo(activity.mContext, result, username);
                ToastUtils.show("注册成功");
                activity.httpGetLoginStatus();
            } else {
                UserLoginModel.clearLoginInfo(activity.mContext);
                ToastUtils.show(result.getInfo());
            }
        }
    }
}
