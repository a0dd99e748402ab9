/*
 * Stores the Application object in a static field at startup and hands out its application
 * Context.
 */
package base.fragment.base.fragment;

import android.app.Application;
import android.content.Context;

/**
 * 直播模块的 Application：提供全局实例和 Context。
 * 清单里登记的是它的子类 com.vellalin.music.core.MyApplication。
 */
public class MyApplication extends Application {

    /**
     * 启动状态：-1 表示进程刚创建（例如被系统回收后恢复），引导页进入主页时置为 0。
     * BaseFragmentActivity 在 -1 时恢复界面会调用 protectApp()。
     */
    public static int startupState = -1;

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null and getAppContext and getContext throw a
        // NullPointerException.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Same result as getAppContext.
     */
    public static Context getContext() {
        return getAppContext();
    }
}
