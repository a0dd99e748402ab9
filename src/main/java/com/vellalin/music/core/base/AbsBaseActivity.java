/*
 * Base activity that gives each screen a layout, a CompositeSubscription for its requests and one
 * reusable loading dialog, and tears the dialog and requests down in onDestroy.
 */
package com.vellalin.music.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.core.utils.StatusBarUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. onCreate sets the content view from setLayoutId(), then the fields,
 * then runs initData() before initViewAndEvent(savedInstanceState): subclasses build adapters and
 * read their extras in initData and use them in initViewAndEvent.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    /**
     * Holds the screen's requests; unsubscribed in onDestroy.
     */
    protected CompositeSubscription compositeSubscription;

    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        mContext = this;
        // Created before initData so subclasses can add request subscriptions from initData on.
        compositeSubscription = new CompositeSubscription();
        initData();
        initViewAndEvent(savedInstanceState);
    }

    @LayoutRes
    protected abstract int setLayoutId();

    protected abstract void initViewAndEvent(Bundle savedInstanceState);

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

    /**
     * Starts cls; bundle, when not null, becomes the intent's extras.
     */
    protected void jump2Activity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void setStatusColor(@ColorRes int colorRes, int alpha) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, colorRes), alpha);
    }

    protected void showLoading(String msg) {
        // One dialog per activity; later calls only swap the text. It cannot be cancelled by the
        // user, so each showLoading needs a hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(msg)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        } else {
            loadingDialog.setContent(msg);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finishing activity.
        hideLoading();
        super.onDestroy();
        // Cancels pending requests so their main-thread callbacks do not reach the views of a
        // destroyed screen.
        compositeSubscription.unsubscribe();
    }
}
