/*
 * Base RxJava subscriber for the legacy API: it passes onStart to an overridable hook, does
 * nothing on completion and logs errors. Subclasses that override onError replace the logging
 * unless they call super.
 */
package com.ralsavex.model;

import base.fragment.base.fragment.utils.LogUtils;

import rx.Subscriber;

/**
 * 旧版接口的订阅者：订阅时先调用 onRequestStart（在订阅的线程上），出错时记下日志。
 * 子类实现 onNext，需要时覆盖其余方法并调用 super。
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        onRequestStart();
    }

    /**
     * 请求发出之前调用，例如显示载入进度
     */
    public void onRequestStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e);
    }
}
