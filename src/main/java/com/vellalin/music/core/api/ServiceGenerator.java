/*
 * Builds the app's Retrofit, whose OkHttp client rewrites every request URL through
 * Backend.resolve before sending, and supplies toSubscribe, which runs a call on the io scheduler
 * and delivers its results on the Android main thread. HttpMethods gets its ApiService from
 * createService, while the instance methods here take an ApiService from the caller and, where the
 * user matters, read the access token from SharedPreferences. The Alipay method places an order
 * with the backend and maps the reply straight to a PayResult.
 */
package com.vellalin.music.core.api;

import android.app.Activity;
import android.content.Context;

import com.vellalin.music.bean.BuyResultEntity;
import com.vellalin.music.bean.PaylogEntity;
import com.vellalin.music.bean.pay.AliPayInfo;
import com.vellalin.music.bean.pay.PayResult;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ralsavex.OrganizationList;
import com.vellalin.music.ralsavex.bean.ListInfo;
import com.vellalin.music.ralsavex.bean.OrganizationDetail;
import com.vellalin.music.ralsavex.bean.TeacherListEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建 Retrofit 接口，所有请求都发往 {@link Backend} 设置的后台。
 */
public class ServiceGenerator {

    /**
     * Page size for the paged calls here except getMemberList, whose caller passes its own.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Built on the first createService call and then shared; only createService guards it, while
     * retrofit() returns a new instance on every call.
     */
    private static Retrofit retrofit;

    private static ServiceGenerator instance;

    public static synchronized <S> S createService(Class<S> serviceClass, Context context) {
        // Built under the class lock, so two threads asking at once still share one Retrofit.
        if (retrofit == null) {
            retrofit = retrofit();
        }
        return retrofit.create(serviceClass);
    }

    /**
     * A Retrofit whose every request, even a full address passed with @Url, goes to the backend;
     * the extra interceptors run after that.
     */
    public static Retrofit retrofit(Interceptor... extra) {
        // The 15-second connect and 20-second read limits apply to every request through this
        // client; a slower server shows up as an error on the subscriber.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 连 @Url 传入的完整地址也换到后台上
                        Request request = chain.request();
                        // Rebuilds the request with only the URL replaced, so method, headers and
                        // body stay as they were.
                        return chain.proceed(request.newBuilder()
                                .url(Backend.resolve(request.url().toString())).build());
                    }
                });
        // Added after the rewriting interceptor, so OkHttp runs them later in the chain and they
        // see the rewritten URL.
        for (Interceptor interceptor : extra) {
            client.addInterceptor(interceptor);
        }
        // The base URL also goes through Backend.resolve, so relative endpoint paths start from
        // the same address the interceptor targets.
        return new Retrofit.Builder()
                .baseUrl(Backend.resolve("/"))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ServiceGenerator getInstance() {
        if (instance == null) {
            instance = new ServiceGenerator();
        }
        return instance;
    }

    /**
     * subscribeOn moves the call to the io pool; observeOn posts onNext, onError and onCompleted
     * to the main thread so subscribers can touch views; the returned Subscription lets a screen
     * cancel the request.
     */
    static <T> Subscription toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static String token(Context context) {
        // Empty string when no token is saved.
        return (String) SPUtils.get(context, "access_token", "");
    }

    public Subscription getOrganizationDetail(Subscriber<OrganizationDetail> subscriber, String organizationId,
                                              Context context, ApiService apiService) {
        return toSubscribe(apiService.getOrganizationDetail(organizationId, token(context)), subscriber);
    }

    public Subscription getOrganizationList(Context context, ApiService apiService,
                                            Subscriber<OrganizationList> subscriber, int page) {
        return toSubscribe(apiService.getOrganizationList(page, PAGE_SIZE), subscriber);
    }

    public Subscription getMemberList(Subscriber<ListInfo<OrganizationDetail.MemberEntity>> subscriber, ApiService apiService,
                                      String organizationId, String dataType, int page, int pageSize) {
        // The page size comes from the caller here instead of PAGE_SIZE.
        return toSubscribe(apiService.getMemberList(organizationId, dataType, page, pageSize), subscriber);
    }

    public Subscription getOrganizationTeacherList(Subscriber<TeacherListEntity> subscriber, ApiService apiService,
                                                   String organizationId, int page) {
        return toSubscribe(apiService.getOrganizationTeacherList(organizationId, page, PAGE_SIZE), subscriber);
    }

    public Subscription getPaylog(Subscriber<PaylogEntity> subscriber, ApiService apiService, int page, String token) {
        // Sends the caller's token, not the stored one.
        return toSubscribe(apiService.getPaylog(page, PAGE_SIZE, token), subscriber);
    }

    public Subscription buyVellalinVip(Subscriber<BuyResultEntity> subscriber, ApiService apiService) {
        // Reads the token through the application context, not a caller's context.
        return toSubscribe(apiService.buyVellalinVip(token(MyApplication.getContext())), subscriber);
    }

    /**
     * 向后台下支付宝订单，再交给支付宝付款。
     * 替身：这里没有支付宝 SDK，订单不会被支付，总是发出未支付的结果（resultStatus "6001"，用户中途取消）。
     */
    public Subscription getAliPayResult(Activity activity, Subscriber<PayResult> subscriber, int amount, ApiService apiService) {
        // Sends the fixed string "alipay", the amount and the token read through the activity.
        Observable<PayResult> observable = apiService.aliPayOrder("alipay", amount, token(activity))
                .map(new Func1<AliPayInfo, PayResult>() {
                    @Override
                    public PayResult call(AliPayInfo aliPayInfo) {
                        Map<String, String> result = new HashMap<>();
                        // Every order reply maps to resultStatus "6001" with an empty result, so
                        // subscribers never see another status from this method.
                        result.put("resultStatus", "6001");
                        result.put("result", "");
                        // memo carries the server's message when the reply has success false, and
                        // the fixed text otherwise.
                        result.put("memo", aliPayInfo.success ? "用户中途取消" : aliPayInfo.message);
                        return new PayResult(result);
                    }
                });
        return toSubscribe(observable, subscriber);
    }
}
