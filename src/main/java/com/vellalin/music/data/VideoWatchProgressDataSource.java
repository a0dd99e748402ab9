/*
 * Declares the storage operations for video watch progress records: save or update a single
 * entity, and read all records, one record by video id, or all records of one course.
 */
package com.vellalin.music.data;

import android.support.annotation.NonNull;

import java.util.List;

public interface VideoWatchProgressDataSource {

    /**
     * 保存视频观看进度
     */
    void saveVideoWatchData(@NonNull VideoWatchProgressEntity entity);

    /**
     * 更新视频观看进度
     */
    void updateVideoWatchData(VideoWatchProgressEntity entity);

    /**
     * 获取所有的视频观看进度
     */
    List<VideoWatchProgressEntity> getVideoWatchDataAll();

    /**
     * 根据videoId获取视频观看进度
     *
     * @param videoId 对应video_id
     */
    VideoWatchProgressEntity getVideoWatchDataByVideoId(@NonNull String videoId);

    /**
     * 根据courseId获取课程下所有视频观看进度列表
     * @param courseId 对应course_id
     */
    List<VideoWatchProgressEntity> getVideoWatchDataByCourseId(@NonNull String courseId);
}
