package com.vellalin.music.module.videorecord;

import com.ralsavex.entity.video.VideoListEntity;
import com.ralsavex.entity.video.VideoRecordEntity;
import com.ralsavex.model.ApiHelper;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.module.OkSubscriber;
import com.vellalin.music.module.VideoApi;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the bought and uploaded video lists page by page; the bought list can be narrowed to one
 * teacher.
 */
public class VideoRecordPresenter {

    private final VideoApi api = ApiHelper.createApi(VideoApi.class, MyApplication.getContext());
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private VideoRecordView view;
    private int boughtPage = 1;
    private int uploadPage = 1;
    /**
     * The teacher (room) the bought list is narrowed to; empty for every teacher.
     */
    private String roomId = "";
    private int boughtFilterGeneration;

    @Inject
    public VideoRecordPresenter() {
    }

    public void attachView(VideoRecordView view) {
        this.view = view;
    }

    public void detachView() {
        subscriptions.clear();
        view = null;
    }

    /**
     * Reloads both lists from their first page, for every teacher, with the counts and the
     * teachers to filter by.
     */
    public void loadData() {
        roomId = "";
        boughtPage = 1;
        uploadPage = 1;
        request(api.getBoughtVideos(params(boughtPage, roomId)), new OkSubscriber<VideoRecordEntity>() {
            @Override
            protected void onOk(VideoRecordEntity entity) {
                view.setVideoCount(entity.videoInfo.totalCount, entity.uploadCount);
                view.setFilterList(entity.teacherList);
                view.setBoughtList(entity.videoInfo.videoList);
            }
        });
        request(api.getUploadedVideos(params(uploadPage, null)), new OkSubscriber<VideoListEntity>() {
            @Override
            protected void onOk(VideoListEntity entity) {
                view.setUploadList(entity.videoInfo.videoList);
            }
        });
    }

    public void loadMoreBoughtList() {
        final int generation = boughtFilterGeneration;
        request(api.getBoughtVideos(params(boughtPage + 1, roomId)), new OkSubscriber<VideoRecordEntity>() {
            @Override
            protected void onOk(VideoRecordEntity entity) {
                if (generation != boughtFilterGeneration) {
                    // A page of the earlier filter: the load ends without adding it.
                    view.addMoreBoughtList(null);
                    return;
                }
                boughtPage++;
                view.addMoreBoughtList(entity.videoInfo.videoList);
            }
        });
    }

    public void loadMoreUploadList() {
        request(api.getUploadedVideos(params(uploadPage + 1, null)), new OkSubscriber<VideoListEntity>() {
            @Override
            protected void onOk(VideoListEntity entity) {
                uploadPage++;
                view.addMoreUploadList(entity.videoInfo.videoList);
            }
        });
    }

    /**
     * Shows the first page of the videos bought from this teacher; the "全部" entry (empty room id)
     * shows every teacher's again.
     */
    public void filterByTeacher(VideoRecordEntity.TeacherEntity teacher) {
        roomId = teacher.roomId;
        boughtPage = 1;
        boughtFilterGeneration++;
        request(api.getBoughtVideos(params(boughtPage, roomId)), new OkSubscriber<VideoRecordEntity>() {
            @Override
            protected void onOk(VideoRecordEntity entity) {
                view.setBoughtList(entity.videoInfo.videoList);
            }
        });
    }

    private static Map<String, String> params(int page, String roomId) {
        Map<String, String> params = ApiHelper.getCommonParams(MyApplication.getContext());
        params.put("page", String.valueOf(page));
        if (roomId != null) {
            params.put("room_id", roomId);
        }
        return params;
    }

    private <T> void request(Observable<T> observable, Subscriber<T> subscriber) {
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
