/*
 * FragmentActivity base class that runs the init hooks in onCreate, with a restore path when the
 * process was re-created, and cancels held requests on destroy. Requests may be kept in
 * subscription or added to pendingSubscriptions.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 直播模块带 Fragment 的 Activity 基类。onCreate 依次调用：setContentView()、initializeView、
 * initializeListener、initializeData。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 即 this；回调类（LoginCallback 等）从外部读取，所以是 public
     */
    public Context mContext;

    protected Subscription subscription;

    /**
     * In RxJava 1, a subscription added after this composite is unsubscribed is unsubscribed at
     * once.
     */
    protected CompositeSubscription pendingSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 进程被系统回收后恢复本界面：交给子类处理，子类结束了界面就不再初始化
        if (savedInstanceState != null && MyApplication.startupState == -1) {
            protectApp();
            // protectApp may call finish; then no layout is set and no hook runs.
            if (isFinishing()) {
                return;
            }
        }
        setContentView();
        initializeView();
        initializeListener();
        initializeData();
    }

    /**
     * 进程被回收后恢复界面时调用，默认照常重建
     */
    protected void protectApp() {
    }

    /**
     * 设置布局（在其中调用 setContentView(int)）
     */
    protected abstract void setContentView();

    protected abstract void initializeView();

    protected abstract void initializeListener();

    protected abstract void initializeData();

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The composite is unsubscribed as a whole, so every request added to it is cancelled
        // together.
        pendingSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
