/*
 * Activity base class that runs a fixed chain of template hooks in onCreate and cancels one held
 * request in onDestroy. Only setContentLayout must be overridden; the other six hooks are empty by
 * default.
 */
package base.fragment.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import rx.Subscription;

/**
 * 直播模块的 Activity 基类。onCreate 依次调用：setContentLayout、initializeView/findViews、
 * initializeListener/bindListeners、initializeData/loadData。
 */
public abstract class BaseActivity extends Activity {

    protected Context activityContext;

    /**
     * 子类保存的请求，onDestroy 时取消
     */
    protected Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so every hook can use activityContext.
        activityContext = this;
        // The layout comes first so the view hooks that follow can find views in it.
        setContentLayout();
        initializeView();
        findViews();
        initializeListener();
        bindListeners();
        initializeData();
        loadData();
    }

    /**
     * 调用 setContentView 设置布局
     */
    protected abstract void setContentLayout();

    protected void initializeView() {
    }

    protected void findViews() {
    }

    protected void initializeListener() {
    }

    protected void bindListeners() {
    }

    protected void initializeData() {
    }

    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        // A null field means no request was stored, and an already finished request is left alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
