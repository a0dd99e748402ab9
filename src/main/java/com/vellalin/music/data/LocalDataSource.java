/*
 * Stores and reads video watch progress by forwarding every call straight to the Room DAO, and is
 * shared as one process-wide instance. Calls run on the caller's thread, and the database builder
 * does not allow main-thread queries, so Room throws if they are made on the main thread.
 */
package com.vellalin.music.data;

import android.support.annotation.NonNull;

import com.vellalin.music.core.utils.AppExecutors;

import java.util.List;

public class LocalDataSource implements VideoWatchProgressDataSource {

    private static volatile LocalDataSource INSTANCE;

    private VideoWatchProgressDao videoWatchProgressDao;

    private AppExecutors mAppExecutors;

    // Prevent direct instantiation.
    private LocalDataSource(@NonNull VideoWatchProgressDao videoWatchProgressDao) {
        this.videoWatchProgressDao = videoWatchProgressDao;
        mAppExecutors = new AppExecutors();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. Once the instance exists, DAO arguments on later calls are ignored.
     */
    public static LocalDataSource getInstance(@NonNull VideoWatchProgressDao videoWatchProgressDao) {
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSource(videoWatchProgressDao);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The DAO inserts with REPLACE, so saving an entity whose video_id already exists overwrites
     * that row.
     */
    @Override
    public void saveVideoWatchData(@NonNull final VideoWatchProgressEntity data) {
        videoWatchProgressDao.insert(data);
    }

    @Override
    public List<VideoWatchProgressEntity> getVideoWatchDataAll() {
        return videoWatchProgressDao.getAll();
    }

    @Override
    public VideoWatchProgressEntity getVideoWatchDataByVideoId(@NonNull String taskId) {
        return videoWatchProgressDao.getByVideoId(taskId);
    }

    @Override
    public List<VideoWatchProgressEntity> getVideoWatchDataByCourseId(@NonNull String courseId) {
        return videoWatchProgressDao.getByCourseId(courseId);

    }

    @Override
    public void updateVideoWatchData(VideoWatchProgressEntity data) {
        videoWatchProgressDao.update(data);
    }

    public void deleteAll(List<VideoWatchProgressEntity> lists) {
        videoWatchProgressDao.deleteAll(lists);
    }
}
