package com.base.http.callback;

/**
 * onSuccess 收到响应原文（String）
 */
public abstract class StringCallback extends RequestCallback<Object, String> {
}
