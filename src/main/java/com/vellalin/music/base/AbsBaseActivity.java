package com.vellalin.music.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.di.component.AppComponent;

/**
 * Base of the recorded-video module's screens. onCreate sets the content view from
 * getContentViewID(), binds the views through the screen's ButterKnife _ViewBinding, injects the
 * screen's presenter through the app's Dagger component, then runs initViewsAndEvents(). The views
 * are unbound in onDestroy.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    protected Context mContext;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewID());
        unbinder = ButterKnife.bind(this);
        injectDagger(MyApplication.getAppComponent());
        initViewsAndEvents();
    }

    @LayoutRes
    protected abstract int getContentViewID();

    protected abstract void injectDagger(AppComponent appComponent);

    protected abstract void initViewsAndEvents();

    public void close() {
        finish();
    }

    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
