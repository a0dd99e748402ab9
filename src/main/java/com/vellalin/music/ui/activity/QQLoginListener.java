/*
 * Handles the QQ authorization result: a success logs in through HomeActivity with its token and
 * openid, and an error or a cancel closes the activity's login progress dialog.
 */
package com.vellalin.music.ui.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权结果：拿到 token 和 openid 后登录本应用
 */
class QQLoginListener implements IUiListener {

    final HomeActivity activity;

    QQLoginListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // optString gives an empty string for a missing key instead of throwing.
        activity.loginByQQTokenAndOpenId(json.optString("access_token"), json.optString("openid"));
    }

    @Override
    public void onError(UiError error) {
        activity.progressDialogWXQQ.dismiss();
    }

    @Override
    public void onCancel() {
        activity.progressDialogWXQQ.dismiss();
    }
}
