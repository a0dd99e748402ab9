/*
 * Lazily builds one Volley request queue on the first getInstance, with an HTTP stack that passes
 * each request URL through Backend.resolve before connecting. The application context must be
 * available by then.
 */
package com.vellalin.music.core.utils.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.api.Backend;

/**
 * 全局唯一的 Volley 请求队列，请求地址都换到 {@link Backend} 设置的后台上。
 */
public class VolleyUtil {

    private static VolleyUtil instance;

    private final RequestQueue mRequestQueue;

    private VolleyUtil() {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // HurlStack opens whatever this returns; a null result makes it fail the request
                // with an IOException.
                return Backend.resolve(originalUrl);
            }
        });
        mRequestQueue = Volley.newRequestQueue(MyApplication.getContext(), stack);
    }

    public static synchronized VolleyUtil getInstance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}
