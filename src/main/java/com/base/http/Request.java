/*
 * Holds the settings for one HTTP call, such as URL, method, transport tool, headers, body, cache
 * flags, interceptors, retry count and callback, and starts it by wrapping itself in a
 * RequestTask. Callers fill the fields and then call execute. cancel can follow at any time; it
 * sets a volatile flag, and checkCancelled turns that flag into an AppException of type CANCEL for
 * whatever code polls it.
 */
package com.base.http;

import android.os.Build;

import com.base.http.callback.RequestCallback;
import com.base.http.callback.ResponseHandler;
import com.base.http.error.AppException;
import com.base.http.interceptor.Interceptor;
import com.base.http.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 请求参数设置类
 */
public class Request {
    //请求方式
    public enum RequestMethod{
        GET,POST,PUT,DELETE
    }
    //操作请求的工具
    public enum RequestTool{
        OKHTTP,URLCONNECTION,HTTPCLIENT
    }
    public String url;
    public RequestMethod method;
    public RequestTool tool;
    public Map<String,String> headers;
    public ResponseHandler responseHandler;
    public String content;
    public String cacheKey;
    public RequestCallback callback;
    public boolean useCache;
    public boolean cacheable=false;
    public ArrayList<? extends Interceptor> interceptors;
    public String tag;
    // 缺省为3次
    public int retryCount = 3;
    /**
     * Volatile, so a cancel made on one thread is seen without locking by the thread running the
     * task.
     */
    public volatile boolean cancelled;
    /**
     * Created by execute and null until then, so a cancel before execute has no task to interrupt.
     */
    private RequestTask task;

    /**
     * 默认使用URLConnection
     */
    public Request(String url,RequestMethod method){
        this.url=url;
        this.method=method;
        this.tool=RequestTool.URLCONNECTION;
    }

    public Request(String url,RequestMethod method,RequestTool tool){
        this.url=url;
        this.method=method;
        this.tool=tool;
    }

    /**
     * 检查请求是否已经被取消。若已经被取消则抛出AppException（label：CANCEL）
     */
    public void checkCancelled() throws AppException {
        // 检查是否被取消
        if (cancelled) {
            throw new AppException(AppException.ErrorType.CANCEL
                    , "the request has been cancelled");
        }
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag=tag;
    }

    public void addHeader(String key,String value){
        // The map is created when the first header is added; adding the same key again replaces
        // the earlier value.
        if(headers==null)
            headers=new HashMap<String, String>();
        headers.put(key,value);
    }

    public void execute(Executor executor) {
        task = new RequestTask(this);

        // Above API level 11 the task runs on the given executor; at 11 and below execute() is
        // used and the executor argument is not passed on.
        if (Build.VERSION.SDK_INT > 11) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }

    /**
     * 是否让这个请求支持缓存
     */
    public void setCacheable(boolean cacheable){
        this.cacheable=cacheable;
    }

    /**
     * 取消请求
     */
    public void cancel(boolean mayInterruptIfRunning) {
        // 标记取消
        cancelled = true;
        // 通知用户请求已经被取消
        callback.onCancelled();
        // 如果允许中断执行
        if (mayInterruptIfRunning) {
            // The flag and the callback always come first, so callers are notified even when
            // execute has not yet created a task. The running task is interrupted only when
            // interruption is requested and the task exists.
            if (task != null) {
                task.cancel(mayInterruptIfRunning);
            }
        }
    }
}
