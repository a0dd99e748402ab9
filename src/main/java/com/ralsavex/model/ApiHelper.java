/*
 * Builds one Retrofit for the legacy API and gives each form a starting parameter map. The
 * Retrofit is created lazily inside a synchronized method, so concurrent first calls still build
 * only one. Its interceptor reads the token again for each request, so logging in or out takes
 * effect without rebuilding anything. getCommonParams returns a new map every time, and callers
 * add their own fields to it.
 */
package com.ralsavex.model;

import android.content.Context;
import android.text.TextUtils;

import com.vellalin.music.BuildConfig;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 旧版接口的 Retrofit：每个请求都经 {@link ServiceGenerator#retrofit} 换到后台上，登录后带上
 * Authorization: Bearer 令牌（偏好设置里的 access_token）。
 */
public final class ApiHelper {

    private static Retrofit retrofit;

    private ApiHelper() {
    }

    /**
     * After the first call the context argument plays no part in the token: the interceptor always
     * reads through MyApplication's context.
     */
    public static synchronized <T> T createApi(Class<T> service, Context context) {
        if (retrofit == null) {
            retrofit = ServiceGenerator.retrofit(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // the running application's token, read for each request
                    String token = (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
                    // A missing or empty token sends the request unchanged, so calls made while
                    // logged out carry no Authorization header.
                    if (TextUtils.isEmpty(token)) {
                        return chain.proceed(chain.request());
                    }
                    return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
                }
            });
        }
        // One Retrofit serves every interface, so the service class passed on the first call does
        // not limit later ones.
        return retrofit.create(service);
    }

    /**
     * 每次一个新的参数表，带着客户端的平台和版本，调用方再放入自己的参数
     */
    public static Map<String, String> getCommonParams(Context context) {
        // A fresh map on each call means one caller's fields never leak into another request.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", BuildConfig.VERSION_NAME);
        return params;
    }
}
