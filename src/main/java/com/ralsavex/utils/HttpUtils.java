/*
 * Two independent helpers for com.base.http requests. One builds a URL-encoded form body from a
 * map, and the other attaches a bearer token read from saved preferences.
 */
package com.ralsavex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.Request;
import com.vellalin.music.core.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * com.base.http 请求的辅助：编码表单参数，加上登录用户的令牌
 */
public class HttpUtils {

    /**
     * 把参数编码成 a=1&b=2 形式的请求体；值为 null 的参数按空串发送
     */
    public static String encodeParams(Map<String, String> params, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, and pairs follow the map's iteration
                // order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are both encoded; for example, a mapped to "x y" and b mapped to
                // null, in UTF-8, gives a=x+y&b=.
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked exception carrying that name.
            throw new IllegalArgumentException(charset, e);
        }
        return sb.toString();
    }

    /**
     * 已登录时加上 Authorization: Bearer 令牌头（令牌存在偏好设置的 access_token 下）
     */
    public static void addHeaders(Request request, Context context) {
        String token = (String) SPUtils.get(context, "access_token", "");
        // An empty or missing token leaves the request without an Authorization header.
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Authorization", "Bearer " + token);
        }
    }
}
