/*
 * Single shared entry point that runs each Request with one cached thread pool; execute, add,
 * addRequest and enqueue all do the same.
 */
package com.base.http;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 请求管理：在自己的线程池上执行 Request
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Creates threads as needed and reuses idle ones, with no upper limit.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void execute(Request request) {
        request.execute(executor);
    }

    public void add(Request request) {
        execute(request);
    }

    public void addRequest(Request request) {
        execute(request);
    }

    public void enqueue(Request request) {
        execute(request);
    }
}
