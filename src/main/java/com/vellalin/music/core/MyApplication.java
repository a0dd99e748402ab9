/*
 * Application subclass that, when the process starts, stores the application context, builds the
 * Dagger component, registers the activity lifecycle callback, and creates and registers the
 * WeChat API. Each of these is then exposed through a static accessor. The static fields stay null
 * until onCreate has run, so code that runs before it gets null from every getter.
 */
package com.vellalin.music.core;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellalin.music.di.component.AppComponent;
import com.vellalin.music.di.component.DaggerAppComponent;

/**
 * 全局 Application：提供全局 Context、微信 API 和聊天服务运行标记
 */
public class MyApplication extends base.fragment.base.fragment.MyApplication {

    /**
     * 微信开放平台的 AppID。代码中没有给出真实值，这里是占位值。
     */
    private static final String WX_APP_ID = "wx0000000000000000";

    private static Context context;

    /**
     * ChatSocketService 正常运行时为 true；服务被正常停止前置为 false。
     */
    private static boolean serviceFlag;

    public static IWXAPI mWeixinAPI;

    /**
     * 注入录播模块各界面 presenter 的 Dagger 组件
     */
    private static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context rather than an activity, so the static reference does not
        // keep any activity alive.
        context = getApplicationContext();
        appComponent = DaggerAppComponent.create();
        // 同一个回调维护 AppManager 的 Activity 栈和 ActivityLifeManager 的栈顶 Activity
        registerActivityLifecycleCallbacks(new ActivityLifeManager());
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // Registers the app id with the API instance created on the line above; both calls use the
        // same WX_APP_ID.
        mWeixinAPI.registerApp(WX_APP_ID);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A plain static field with no synchronization; the last value written wins.
     */
    public static void setServiceFlag(boolean flag) {
        serviceFlag = flag;
    }

    public static boolean isServiceFlag() {
        return serviceFlag;
    }
}
