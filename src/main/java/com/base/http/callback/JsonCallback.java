package com.base.http.callback;

/**
 * 与 ResultCallback 相同：用 Gson 把 JSON 响应解析成 T
 */
public abstract class JsonCallback<T> extends ResultCallback<T> {
}
