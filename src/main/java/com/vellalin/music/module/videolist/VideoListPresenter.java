/*
 * Loads a room's videos page by page and buys videos with coins, sending results to the attached
 * VideoListView. Every call goes through request, which runs it on an IO thread, delivers on the
 * main thread and keeps the subscription so detachView can cancel all pending ones. roomId is set
 * by loadVideoList and reused by paging and by the reload after a purchase. Paging before
 * loadVideoList therefore sends an empty rid.
 */
package com.vellalin.music.module.videolist;

import android.text.TextUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.video.VideoEntity;
import com.ralsavex.entity.video.VideoListEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.module.OkSubscriber;
import com.vellalin.music.module.VideoApi;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a room's videos page by page and buys videos with coins.
 */
public class VideoListPresenter {

    private final VideoApi api = ApiHelper.createApi(VideoApi.class, MyApplication.getContext());
    /**
     * Holds every in-flight request so that detachView can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private VideoListView view;
    private String roomId;
    /**
     * The last page shown. It advances only when a later page arrives successfully, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;

    @Inject
    public VideoListPresenter() {
    }

    public void attachView(VideoListView view) {
        this.view = view;
    }

    public void detachView() {
        // Cancels pending requests first, because their callbacks use view directly and must not
        // run once it is null.
        subscriptions.clear();
        view = null;
    }

    public void loadVideoList(String roomId) {
        this.roomId = roomId;
        // Resets paging. The first request passes 1 directly, so page already matches what will be
        // shown.
        page = 1;
        request(api.getRoomVideos(params(1)), new OkSubscriber<VideoListEntity>() {
            @Override
            protected void onOk(VideoListEntity entity) {
                view.loadFirst(entity.videoInfo.videoList);
            }
        });
    }

    public void loadMoreVideoList() {
        request(api.getRoomVideos(params(page + 1)), new OkSubscriber<VideoListEntity>() {
            @Override
            protected void onOk(VideoListEntity entity) {
                // Raised only on success. For example, with page at 1 the request asks for 2, and
                // page becomes 2 once that page arrives.
                page++;
                view.loadMore(entity.videoInfo.videoList);
            }
        });
    }

    public void buyVideo(VideoEntity video) {
        buy(video.id);
    }

    /**
     * Buys the videos of the list that are selected and not bought yet.
     */
    public void buyVideos(List<VideoEntity> videos) {
        StringBuilder ids = new StringBuilder();
        for (VideoEntity video : videos) {
            if (!video.isBuy && video.isSelected) {
                // Puts a comma only between ids, so selected unbought videos 5 and 9 give "5,9".
                ids.append(ids.length() == 0 ? "" : ",").append(video.id);
            }
        }
        // No request is sent when no video is both selected and unbought.
        if (ids.length() > 0) {
            buy(ids.toString());
        }
    }

    /**
     * Buys the videos (comma-separated ids) with coins; on success the list is loaded again, so
     * they show as bought.
     */
    private void buy(String ids) {
        Map<String, String> params = ApiHelper.getCommonParams(MyApplication.getContext());
        params.put("ids", ids);
        request(api.buyVideos(params), new ApiSubscriber<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity entity) {
                if ("1".equals(entity.status)) {
                    view.showDialog(entity.info, VideoListActivity.TYPE_BUY_SUCCESS);
                    // Reloads from page 1 for the same room so the bought flags refresh. Any
                    // further pages loaded by scrolling are replaced.
                    loadVideoList(roomId);
                } else if ("-1".equals(entity.status)) {
                    view.showDialog(entity.info, VideoListActivity.TYPE_NOT_LOGIN);
                } else if ("-2".equals(entity.status)) {
                    view.showDialog(entity.info, VideoListActivity.TYPE_COIN_NOT_ENOUGH);
                } else {
                    ToastUtil.show(entity.info);
                }
            }
        });
    }

    private Map<String, String> params(int page) {
        Map<String, String> params = ApiHelper.getCommonParams(MyApplication.getContext());
        // A null or empty room id is sent as an empty rid.
        params.put("rid", TextUtils.isEmpty(roomId) ? "" : roomId);
        params.put("page", String.valueOf(page));
        return params;
    }

    private <T> void request(Observable<T> observable, Subscriber<T> subscriber) {
        // The network call runs on an IO thread and the reply is handled on the main thread, where
        // the view can be touched.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
