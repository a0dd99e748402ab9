/*
 * Handles the password-login reply for HomeActivity: every outcome clears the activity's logining
 * flag and restores the login button's text. A result with status "1" saves the session under the
 * given username and asks the server for the user's status; any other status clears stored login
 * data and toasts the server message.
 */
package com.vellalin.music.ui.activity;

import android.widget.Button;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.bean.user.UserReturnResult;
import com.ralsavex.model.UserLoginModel;
import com.vellalin.music.R;

/**
 * 用户登录回调
 */
class LoginCallback extends ResultCallback<UserReturnResult> {
    final HomeActivity activity;
    final Button button;
    final String username;

    LoginCallback(HomeActivity activity, Button button, String username) {
        this.activity = activity;
        this.button = button;
        this.username = username;
    }

    @Override
    public void onFailure(AppException ex) {
        activity.logining = false;
        button.setText(R.string.member_login_text);
        LogUtils.error(ex);
        // A failed request also wipes any stored login, so the app no longer treats the user as
        // logged in.
        UserLoginModel.clearLoginInfo(activity.mContext);
    }

    @Override
    public void onSuccess(UserReturnResult result) {
        activity.logining = false;
        button.setText(R.string.member_login_text);
        // 登陆成功，则记住用户信息
        if (result != null) {
            if (result.getStatus().equals("1")) {
                    UserLoginModel.saveLoginInfo(activity.mContext, result, username);
                    ToastUtils.show("登陆成功");
                    activity.httpGetLoginStatus();
            } else {
                UserLoginModel.clearLoginInfo(activity.mContext);
                ToastUtils.show(result.getInfo());
            }
        }
    }
}
