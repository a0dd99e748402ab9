/*
 * Receives the app server's reply to the QQ token login on the main thread. An emitted result with
 * status "1" saves the session with an empty username and requests the user status; other statuses
 * clear stored login data and toast the server message. A request error only prints the stack
 * trace and shows a network toast, leaving stored data as it was.
 */
package com.vellalin.music.ui.activity;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.vellalin.music.bean.user.UserReturnResult;
import com.ralsavex.model.UserLoginModel;

import rx.Subscriber;

/**
 * qq获取用户openid和token后,之间用于本地登录
 */
class QqLoginSubscriber extends Subscriber<UserReturnResult> {
    final HomeActivity activity;

    QqLoginSubscriber(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 登陆成功，则记住用户信息
     */
    public void handleLoginResult(UserReturnResult result) {
            if (result.getStatus().equals("1")) {
                UserLoginModel.saveLoginInfo(activity.mContext, result, "");
                ToastUtils.show("登陆成功");
                LogUtils.info("qq", " 登陆成功了    ");
                activity.httpGetLoginStatus();
            } else {
                UserLoginModel.clearLoginInfo(activity.mContext);
                ToastUtils.show(result.getInfo());
            }
    }

    @Override
    public void onCompleted() {
        LogUtils.info("liveHome", "-----");
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.show("网络不给力");
    }

    @Override
    public void onNext(UserReturnResult userReturnResult) {
        handleLoginResult(userReturnResult);
    }
}
