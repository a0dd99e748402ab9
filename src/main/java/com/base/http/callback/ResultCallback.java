/*
 * Parses JSON responses with Gson into the type given by the subclass's generic argument.
 */
package com.base.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用 Gson 把 JSON 响应解析成 T。T 取自子类声明的父类泛型参数，
 * 所以要写成 new ResultCallback&lt;Entity&gt;() {...}；不带泛型参数时交出原文字符串。
 */
public abstract class ResultCallback<T> extends RequestCallback<T, String> {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public T parseResult(String raw) {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            // Example: for new ResultCallback<User>() {}, argument 0 is User; bad JSON throws a
            // RuntimeException that RequestTask reports as a JSON error.
            return GSON.fromJson(raw, ((ParameterizedType) superType).getActualTypeArguments()[0]);
        }
        return (T) raw;
    }
}
