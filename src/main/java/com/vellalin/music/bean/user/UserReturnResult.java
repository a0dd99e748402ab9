package com.vellalin.music.bean.user;

/**
 * 登录返回的 token。
 */
public class UserReturnResult {
    private String access_token;
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
