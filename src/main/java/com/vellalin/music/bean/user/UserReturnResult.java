/*
 * Login reply holding access_token and expires_in, with snake_case getters matching the field
 * names; expires_in is a string.
 */
package com.vellalin.music.bean.user;

/**
 * 登录返回的 token；旧版登录接口另带 status（"1" 为成功）和 info。
 */
public class UserReturnResult {
    private String status;
    private String info;
    private String access_token;
    private String expires_in;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
