/*
 * Reads the backend root from a system property on every call, so a changed property applies to
 * the next address built. Full or relative addresses are then rewritten onto that root.
 */
package com.vellalin.music.core.api;

/**
 * 后台地址的唯一设置：系统属性 backend.url，默认 http://127.0.0.1:8360。
 * 代码里写的主机名都是占位的，所有请求地址都经 resolve 换到这个后台上。
 */
public class Backend {

    public static final String DEFAULT_URL = "http://127.0.0.1:8360";

    public static String url() {
        String url = System.getProperty("backend.url", DEFAULT_URL);
        // Drops one trailing slash so that appending a path beginning with '/' gives no double
        // slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * 保留 url 的路径和参数，把协议、主机和端口换成后台的。以 / 开头的相对地址直接接在后台后面。
     */
    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        String rest = url;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int start = scheme + 3;
            int end = url.length();
            for (int i = start; i < url.length(); i++) {
                char c = url.charAt(i);
                if (c == '/' || c == '?' || c == '#') {
                    end = i;
                    break;
                }
            }
            rest = url.substring(end);
        }
        // A relative address without a leading slash, or a bare query, gets '/' in front, so a/b
        // becomes url() + /a/b.
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return url() + rest;
    }
}
