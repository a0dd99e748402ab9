/*
 * Subscriber whose errors are logged and then handed to onFailure, which by default shows a short
 * toast through the stored context. It extends the raw ApiSubscriber type, so onNext receives
 * Object.
 */
package com.ralsavex.model;

import android.content.Context;
import android.widget.Toast;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

/**
 * 出错时调用 onFailure 的订阅者；onFailure 默认提示“网络不给力”
 */
public abstract class BaseSubscriber extends ApiSubscriber {

    protected final Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e);
        onFailure();
    }

    public void onFailure() {
        ToastUtils.show(context, "网络不给力", Toast.LENGTH_SHORT);
    }
}
