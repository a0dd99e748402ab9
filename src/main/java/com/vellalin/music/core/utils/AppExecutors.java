/*
 * Gives the data layer two executors: diskIO runs tasks on one background thread, one at a time in
 * submission order, and mainThread hands tasks to the main looper.
 */
package com.vellalin.music.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 数据层的线程池：磁盘 IO 单线程执行，mainThread 切回主线程
 */
public class AppExecutors {

    private final Executor diskIO;

    private final Executor mainThread;

    public AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
        mainThread = new Executor() {
            private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(@NonNull Runnable command) {
                // Posting queues the task even when called from the main thread, so it runs after
                // the current work rather than inline.
                mainThreadHandler.post(command);
            }
        };
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
