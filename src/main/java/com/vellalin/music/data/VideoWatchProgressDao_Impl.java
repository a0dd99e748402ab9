/*
 * Implements VideoWatchProgressDao over a Room database for the video_watch_progress table,
 * turning VideoWatchProgressEntity fields into SQL parameters and cursor rows back into entities.
 * The constructor builds three reusable statement adapters once: insert-or-replace, delete by
 * video_id, and update by video_id. The write methods run these adapters inside a begin,
 * mark-successful, end transaction. Each read method acquires a pooled RoomSQLiteQuery, binds its
 * arguments, copies every column of each matching row into a new entity, then closes the cursor
 * and releases the query in a finally block.
 */
package com.vellalin.music.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class VideoWatchProgressDao_Impl implements VideoWatchProgressDao {
    private final RoomDatabase db;

    /**
     * Holds the compiled INSERT OR REPLACE statement, so saving an entity whose video_id already
     * exists overwrites every column of that row, including with nulls the new entity carries.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Binds only video_id, so deletion matches rows by primary key alone; every other field of the
     * passed entities is ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all eleven columns of the row whose video_id equals the entity's own video_id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public VideoWatchProgressDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<VideoWatchProgressEntity>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `video_watch_progress`(`video_id`,`course_id`,`poster`,`video_name`,`video_progress`,`teacher_id`,`video_url`,`time`,`lesson_count`,`sequence_number`,`course_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoWatchProgressEntity value) {
                // Placeholder numbers 1 to 11 follow the column list in createQuery above;
                // reordering either side without the other stores values in the wrong columns.
                // Null strings are bound as SQL NULL.
                if (value.videoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.videoId);
                }
                if (value.courseId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.courseId);
                }
                if (value.poster == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.poster);
                }
                if (value.videoName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.videoName);
                }
                if (value.videoProgress == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.videoProgress);
                }
                if (value.teacherId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.teacherId);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.videoUrl);
                }
                if (value.time == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.time);
                }
                // The two counters are Java ints, so they are never NULL; an entity that never set
                // them stores 0.
                stmt.bindLong(9, value.lessonCount);
                stmt.bindLong(10, value.sequenceNumber);
                if (value.courseName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.courseName);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<VideoWatchProgressEntity>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `video_watch_progress` WHERE `video_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoWatchProgressEntity value) {
                if (value.videoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.videoId);
                }
            }
        };
        // OR ABORT makes a constraint conflict fail this statement and throw instead of replacing
        // another row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoWatchProgressEntity>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `video_watch_progress` SET `video_id` = ?,`course_id` = ?,`poster` = ?,`video_name` = ?,`video_progress` = ?,`teacher_id` = ?,`video_url` = ?,`time` = ?,`lesson_count` = ?,`sequence_number` = ?,`course_name` = ? WHERE `video_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoWatchProgressEntity value) {
                if (value.videoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.videoId);
                }
                if (value.courseId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.courseId);
                }
                if (value.poster == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.poster);
                }
                if (value.videoName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.videoName);
                }
                if (value.videoProgress == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.videoProgress);
                }
                if (value.teacherId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.teacherId);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.videoUrl);
                }
                if (value.time == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.time);
                }
                stmt.bindLong(9, value.lessonCount);
                stmt.bindLong(10, value.sequenceNumber);
                if (value.courseName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.courseName);
                }
                // The WHERE key comes from the same entity as the new values. If a caller changes
                // videoId before updating, the statement targets the row with the new id, not the
                // row it was loaded from.
                if (value.videoId == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.videoId);
                }
            }
        };
    }

    @Override
    public void insert(VideoWatchProgressEntity videoWatchProgressEntity) {
        // Marking success before endTransaction commits the insert; if insert throws, the finally
        // block ends the transaction unmarked and Room rolls it back.
        db.beginTransaction();
        try {
            insertionAdapter.insert(videoWatchProgressEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<VideoWatchProgressEntity> lists) {
        db.beginTransaction();
        try {
            // Each entity is deleted by its own statement, but all run in one transaction, so
            // either all deletions commit or none do. An empty list deletes nothing.
            deletionAdapter.handleMultiple(lists);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(VideoWatchProgressEntity videoWatchProgressEntity) {
        // Starts at 0 and receives the number of rows the UPDATE changed. For example, an entity
        // whose video_id is not stored yields 0, and no row is created, so new records must go
        // through insert.
        int total = 0;
        db.beginTransaction();
        try {
            total += updateAdapter.handle(videoWatchProgressEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return total;
    }

    @Override
    public List<VideoWatchProgressEntity> getAll() {
        // time is a TEXT column, so the order is by string comparison, not by numeric value. For
        // example, "9" sorts before "10" in descending order. Rows with a NULL time come last,
        // because SQLite treats NULL as the smallest value.
        final String _sql = "SELECT * FROM video_watch_progress ORDER BY time DESC";
        // Takes a query object from Room's pool with zero arguments; it must be released after the
        // cursor is done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Each column position is looked up once, before the loop. A missing column throws
            // here, before any row is read.
            final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPoster = _cursor.getColumnIndexOrThrow("poster");
            final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("video_name");
            final int _cursorIndexOfVideoProgress = _cursor.getColumnIndexOrThrow("video_progress");
            final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
            final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLessonCount = _cursor.getColumnIndexOrThrow("lesson_count");
            final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
            final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
            // Sizes the list to the cursor's row count so adding rows does not grow it; a table
            // with no rows returns an empty list rather than null.
            final List<VideoWatchProgressEntity> _result = new ArrayList<VideoWatchProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoWatchProgressEntity _item;
                _item = new VideoWatchProgressEntity();
                _item.videoId = _cursor.getString(_cursorIndexOfVideoId);
                _item.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.poster = _cursor.getString(_cursorIndexOfPoster);
                _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
                _item.videoProgress = _cursor.getString(_cursorIndexOfVideoProgress);
                _item.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
                _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _item.time = _cursor.getString(_cursorIndexOfTime);
                _item.lessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                _item.sequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
                _item.courseName = _cursor.getString(_cursorIndexOfCourseName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool happen even when reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VideoWatchProgressEntity getByVideoId(String videoId) {
        final String _sql = "SELECT * FROM video_watch_progress WHERE video_id = ?";
        // video_id is the primary key, so at most one row can match, and only the first row is
        // read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and in SQL the comparison video_id = NULL is never true, so the
        // method then returns null.
        if (videoId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoId);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPoster = _cursor.getColumnIndexOrThrow("poster");
            final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("video_name");
            final int _cursorIndexOfVideoProgress = _cursor.getColumnIndexOrThrow("video_progress");
            final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
            final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLessonCount = _cursor.getColumnIndexOrThrow("lesson_count");
            final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
            final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
            final VideoWatchProgressEntity _result;
            // moveToFirst is false when no row matched, and the method returns null rather than an
            // empty entity; callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new VideoWatchProgressEntity();
                _result.videoId = _cursor.getString(_cursorIndexOfVideoId);
                _result.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.poster = _cursor.getString(_cursorIndexOfPoster);
                _result.videoName = _cursor.getString(_cursorIndexOfVideoName);
                _result.videoProgress = _cursor.getString(_cursorIndexOfVideoProgress);
                _result.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
                _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _result.time = _cursor.getString(_cursorIndexOfTime);
                _result.lessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                _result.sequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
                _result.courseName = _cursor.getString(_cursorIndexOfCourseName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VideoWatchProgressEntity getByCourseIdAndVideoId(String courseId, String videoId) {
        // Both keys must match. A stored row with the requested video_id but a different course_id
        // gives null, just as a missing video would.
        final String _sql = "SELECT * FROM video_watch_progress WHERE course_id = ? AND video_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        // The index moves to the second placeholder, so courseId and videoId must stay in this
        // order to match the SQL above.
        _argIndex = 2;
        if (videoId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoId);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPoster = _cursor.getColumnIndexOrThrow("poster");
            final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("video_name");
            final int _cursorIndexOfVideoProgress = _cursor.getColumnIndexOrThrow("video_progress");
            final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
            final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLessonCount = _cursor.getColumnIndexOrThrow("lesson_count");
            final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
            final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
            final VideoWatchProgressEntity _result;
            if(_cursor.moveToFirst()) {
                _result = new VideoWatchProgressEntity();
                _result.videoId = _cursor.getString(_cursorIndexOfVideoId);
                _result.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.poster = _cursor.getString(_cursorIndexOfPoster);
                _result.videoName = _cursor.getString(_cursorIndexOfVideoName);
                _result.videoProgress = _cursor.getString(_cursorIndexOfVideoProgress);
                _result.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
                _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _result.time = _cursor.getString(_cursorIndexOfTime);
                _result.lessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                _result.sequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
                _result.courseName = _cursor.getString(_cursorIndexOfCourseName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VideoWatchProgressEntity> getByCourseId(String courseId) {
        // Returns every row of one course, newest-first by the same text ordering of time as the
        // full list.
        final String _sql = "SELECT * FROM video_watch_progress WHERE course_id = ? ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null courseId binds NULL, which matches no row, so the result is an empty list.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPoster = _cursor.getColumnIndexOrThrow("poster");
            final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("video_name");
            final int _cursorIndexOfVideoProgress = _cursor.getColumnIndexOrThrow("video_progress");
            final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacher_id");
            final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLessonCount = _cursor.getColumnIndexOrThrow("lesson_count");
            final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
            final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
            final List<VideoWatchProgressEntity> _result = new ArrayList<VideoWatchProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoWatchProgressEntity _item;
                _item = new VideoWatchProgressEntity();
                _item.videoId = _cursor.getString(_cursorIndexOfVideoId);
                _item.courseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.poster = _cursor.getString(_cursorIndexOfPoster);
                _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
                _item.videoProgress = _cursor.getString(_cursorIndexOfVideoProgress);
                _item.teacherId = _cursor.getString(_cursorIndexOfTeacherId);
                _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _item.time = _cursor.getString(_cursorIndexOfTime);
                _item.lessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                _item.sequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
                _item.courseName = _cursor.getString(_cursorIndexOfCourseName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
