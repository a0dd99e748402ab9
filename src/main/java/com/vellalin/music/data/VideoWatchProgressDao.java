/*
 * Declares the Room queries and writes on the video_watch_progress table; insert, update and
 * delete match rows by the video_id primary key.
 */
package com.vellalin.music.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface VideoWatchProgressDao {


    /**
     * Single-row queries return null when no row matches.
     */
    @Query("SELECT * FROM video_watch_progress WHERE course_id = :courseId AND video_id = :videoId")
    VideoWatchProgressEntity getByCourseIdAndVideoId(String courseId, String videoId);

    /**
     * time is a TEXT column, so the ordering uses string comparison: descending order puts "9"
     * before "10".
     */
    @Query("SELECT * FROM video_watch_progress ORDER BY time DESC")
    List<VideoWatchProgressEntity> getAll();

    @Query("SELECT * FROM video_watch_progress WHERE video_id = :videoId")
    VideoWatchProgressEntity getByVideoId(String videoId);

    @Query("SELECT * FROM video_watch_progress WHERE course_id = :courseId ORDER BY time DESC")
    List<VideoWatchProgressEntity> getByCourseId(String courseId);

    /**
     * REPLACE turns an insert with an existing video_id into an overwrite of that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoWatchProgressEntity video);

    @Delete
    void deleteAll(List<VideoWatchProgressEntity> videos);

    /**
     * Returns how many rows were changed, which is 0 when no row has the entity's video_id.
     */
    @Update
    int update(VideoWatchProgressEntity videos);
}
