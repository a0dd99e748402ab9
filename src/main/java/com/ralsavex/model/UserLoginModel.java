/*
 * Keeps login state in shared preferences. Saving writes the standard login entries and then a
 * login timestamp. isLogin combines the stored flag with an expiry check built from that timestamp
 * and expires_in, and clearLoginInfo resets the same keys. buildLoginContent only prepares the
 * request body and touches no preferences.
 */
package com.ralsavex.model;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.bean.user.UserReturnResult;
import com.vellalin.music.core.utils.LoginStatus;
import com.vellalin.music.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版的登录状态，存在与当前版本同一个偏好设置文件、同样的 key 里（isLogin、username、
 * access_token、expires_in），另记登录时间 login_time 以判断令牌是否过期
 */
public class UserLoginModel {

    /**
     * 登录接口的请求体
     */
    public static String buildLoginContent(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return HttpUtils.encodeParams(params, "UTF-8");
    }

    public static void saveLoginInfo(Context context, UserReturnResult result, String username) {
        LoginStatus.successSaveSp(context, result, username);
        // The timestamp is stored as a string, which is why isLoginExpired reads login_time back
        // with a String default and parses it.
        SPUtils.put(context, "login_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 令牌的有效期（expires_in 秒，从登录时算起）已过；不知道有效期时不算过期
     */
    public static boolean isLoginExpired(Context context) {
        String expiresIn = (String) SPUtils.get(context, "expires_in", "");
        String loginTime = (String) SPUtils.get(context, "login_time", "");
        if (TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(loginTime)) {
            return false;
        }
        // expires_in is in seconds and login_time in milliseconds. For example, login_time
        // 1,000,000 with expires_in "7200" expires after 1,000,000 + 7,200,000 = 8,200,000 ms. A
        // non-numeric stored value makes parseLong throw to the caller.
        return System.currentTimeMillis() > Long.parseLong(loginTime) + Long.parseLong(expiresIn) * 1000L;
    }

    public static boolean isLogin(Context context) {
        // The && short-circuits, so the expiry is only checked when the stored flag is true.
        return (Boolean) SPUtils.get(context, "isLogin", false) && !isLoginExpired(context);
    }

    /**
     * 退出登录：清掉令牌和存下的用户信息
     */
    public static void clearLoginInfo(Context context) {
        SPUtils.put(context, "isLogin", false);
        // These strings are reset to empty rather than removed. Empty expires_in and login_time
        // also make isLoginExpired answer false.
        for (String key : new String[]{"access_token", "expires_in", "login_time", "username", "avatar", "userid", "roomid"}) {
            SPUtils.put(context, key, "");
        }
        SPUtils.put(context, "coin", "0");
        SPUtils.put(context, "richlevel", "0");
        SPUtils.put(context, "issinger", false);
    }
}
