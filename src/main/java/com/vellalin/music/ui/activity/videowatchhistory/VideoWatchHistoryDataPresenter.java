/*
 * Loads every stored watch-progress record through the ViewModel on a background thread and passes
 * the list to the attached view on mHandler's thread. attachView must come before initData for the
 * result to be shown. detachView clears the shared subscriptions and drops the view, after which
 * mHandler discards late results.
 */
package com.vellalin.music.ui.activity.videowatchhistory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.data.VideoWatchProgressViewModel;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 浏览记录Presenter
 */

public class VideoWatchHistoryDataPresenter implements VideoWatchHistoryContract.Presenter {
    private VideoWatchHistoryContract.View view;
    public Context context;
    public CompositeSubscription compositeSubscription;
    private int currentPage = 1;
    private boolean isLoadFinished;
    private VideoWatchProgressViewModel mViewModel;
    List<VideoWatchProgressEntity> videoWatchProgressEntityList;


    /**
     * Created without an explicit Looper, so it delivers on the thread that builds the presenter,
     * which is the activity's thread in initData. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            videoWatchProgressEntityList = (List<VideoWatchProgressEntity>) msg.obj;
            // the view may already be detached when the load finishes
            if (view != null) {
                view.viewShowData(videoWatchProgressEntityList);
            }
            return false;
        }
    });

    public VideoWatchHistoryDataPresenter(Context mContext,
            CompositeSubscription mCompositeSubscription, VideoWatchProgressViewModel mViewModel) {
        this.context = mContext;
        this.compositeSubscription = mCompositeSubscription;
        this.mViewModel = mViewModel;
    }

    /**
     * Restarts from page 1.
     */
    public void initData() {
        currentPage = 1;
        getData(currentPage, false);
    }

    public void loadMoreModel() {
    }

    @Override
    public void attachView(VideoWatchHistoryContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // This CompositeSubscription belongs to the activity; clear() unsubscribes its contents
        // but leaves it usable.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        view = null;
    }

    /**
     * @param page         页码
     * @param isLoadModule 是否是加载模块
     */
    @SuppressWarnings("unchecked")
    private void getData(int page, boolean isLoadModule) {
        // loadDataAll runs on a new thread so the read does not block the UI, and the list is
        // posted to mHandler as msg.obj.
        new Thread(new Runnable() {
            public void run() {
                List<VideoWatchProgressEntity> videoWatchProgressEntityList =
                        mViewModel.loadDataAll();
                Message message = new Message();
                message.obj = videoWatchProgressEntityList;
                mHandler.sendMessage(message);
            }
        }).start();
    }
}
