/*
 * Receives the QQ authorisation result for LiveRoomChatRoomFragment. On success it hands the token
 * and openid to the fragment's login call; on error or cancel it only dismisses the fragment's
 * progress dialog.
 */
package com.vellalin.music.ui.fragment.liveroom;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权的结果：拿到 access_token 和 openid 后换本站登录；失败或取消时收起进度
 */
class QQLoginUiListener implements IUiListener {

    final LiveRoomChatRoomFragment fragment;

    QQLoginUiListener(LiveRoomChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object response) {
        // optString returns a default instead of throwing when a key is missing, so the login call
        // runs even if a field is absent.
        JSONObject json = (JSONObject) response;
        fragment.loginByQQTokenAndOpenId(json.optString("access_token"), json.optString("openid"));
    }

    @Override
    public void onError(UiError error) {
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onCancel() {
        fragment.progressDialog.dismiss();
    }
}
