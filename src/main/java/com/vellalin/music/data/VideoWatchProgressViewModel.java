/*
 * Gives UI code access to stored video watch progress. The constructor gets the shared database
 * instance for the application and hands its video watch progress DAO to
 * LocalDataSource.getInstance. Each method then forwards its argument to that data source
 * unchanged and returns its result. The calls add no threading of their own, so each runs on the
 * caller's thread.
 */
package com.vellalin.music.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import java.util.List;

public class VideoWatchProgressViewModel extends AndroidViewModel {

    LocalDataSource mLocalDataSource;

    public VideoWatchProgressViewModel(@NonNull Application application) {
        super(application);
        MogoMusicDatabase database = MogoMusicDatabase.getInstance(application);
        mLocalDataSource = LocalDataSource.getInstance(database.videoWatchProgressDao());
    }

    public void save(VideoWatchProgressEntity entity) {
        mLocalDataSource.saveVideoWatchData(entity);
    }

    public List<VideoWatchProgressEntity> loadDataAll() {
        return mLocalDataSource.getVideoWatchDataAll();
    }

    public VideoWatchProgressEntity loadDataById(String id) {
        return mLocalDataSource.getVideoWatchDataByVideoId(id);
    }

    public List<VideoWatchProgressEntity> loadDataByCourseId(String courseId) {
        return mLocalDataSource.getVideoWatchDataByCourseId(courseId);
    }

    public void update(VideoWatchProgressEntity entity) {
        mLocalDataSource.updateVideoWatchData(entity);
    }

    public void deleteAll(List<VideoWatchProgressEntity> entities) {
        mLocalDataSource.deleteAll(entities);
    }
}
