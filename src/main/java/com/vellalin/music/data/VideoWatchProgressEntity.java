/*
 * Maps the video_watch_progress table for Room. Each row is one video, keyed by video_id, and
 * holds its course, display data, progress text and two integer counters, which the DAO writes and
 * reads column by column.
 */
package com.vellalin.music.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 视频观看进度表
 */
@Entity(tableName = "video_watch_progress", indices = {@Index(value = "video_id")})
public class VideoWatchProgressEntity {
    // The primary key. The DAO's insert replaces the row with this id, and its update and delete
    // target it, so only one record per video id can be stored.
    @PrimaryKey
    @ColumnInfo(name = "video_id")
    @NonNull
    public String videoId = "";

    @ColumnInfo(name = "course_id")
    @Nullable
    public String courseId;

    @ColumnInfo(name = "poster")
    @Nullable
    public String poster;

    @ColumnInfo(name = "video_name")
    @Nullable
    public String videoName;

    @ColumnInfo(name = "video_progress")
    @Nullable
    public String videoProgress;

    @ColumnInfo(name = "teacher_id")
    @Nullable
    public String teacherId;

    @ColumnInfo(name = "video_url")
    @Nullable
    public String videoUrl;

    @ColumnInfo(name = "time")
    @Nullable
    public String time;

    // The DAO writes this with bindLong and reads it back with getInt; since it is a primitive, an
    // unset value is stored as 0.
    @ColumnInfo(name = "lesson_count")
    @Nullable
    public int lessonCount;

    @ColumnInfo(name = "sequence_number")
    @Nullable
    public int sequenceNumber;

    @ColumnInfo(name = "course_name")
    @Nullable
    public String courseName;

}
