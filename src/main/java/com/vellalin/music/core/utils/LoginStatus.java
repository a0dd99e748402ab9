/*
 * Records a successful login through SPUtils under four keys: isLogin set to true, the username
 * passed in, and the access_token and expires_in values from the login result.
 */
package com.vellalin.music.core.utils;

import android.content.Context;

import com.vellalin.music.bean.user.UserReturnResult;

/**
 * 管理用户的登陆状态的类
 */
public class LoginStatus {

    public static void successSaveSp(Context context, UserReturnResult userReturnResult, String username) {
        SPUtils.put(context, "isLogin", true);
        SPUtils.put(context, "username", username);
        SPUtils.put(context, "access_token", userReturnResult.getAccess_token());
        SPUtils.put(context, "expires_in", userReturnResult.getExpires_in());
    }

}
