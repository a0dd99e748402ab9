/*
 * Base callback for a request: subclasses turn the raw response into a result, supply a default
 * for empty responses, and receive success, failure or cancellation.
 */
package com.base.http.callback;

import com.base.http.error.AppException;

/**
 * 请求回调，在主线程调用。T 为交给 onSuccess 的结果类型，R 为响应原文的类型。
 */
public abstract class RequestCallback<T, R> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(AppException e);

    /**
     * Request.cancel 时调用
     */
    public void onCancelled() {
    }

    /**
     * 把响应原文转成结果，在后台线程调用；默认原样返回
     */
    @SuppressWarnings("unchecked")
    public T parseResult(R raw) {
        return (T) raw;
    }

    /**
     * 响应内容为空时的结果
     */
    public T getDefaultResult() {
        return null;
    }
}
