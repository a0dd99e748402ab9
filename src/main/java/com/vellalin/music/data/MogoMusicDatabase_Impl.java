/*
 * Implements the database by supplying an SQLite open helper and the DAO. On first creation, the
 * open callback creates the video_watch_progress table and Room's bookkeeping table. After a
 * migration it checks that the table has the expected shape, and on each open it records the
 * database and starts the invalidation tracker before user callbacks run. The DAO is created on
 * first request and then reused.
 */
package com.vellalin.music.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MogoMusicDatabase_Impl extends MogoMusicDatabase {
  private volatile VideoWatchProgressDao _videoWatchProgressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must match the @Database version. When an existing file is opened,
    // RoomOpenHelper compares the hash passed as the second argument with the one stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // video_id is the primary key, so at most one progress row exists per video; lesson_count
        // and sequence_number are the only other NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_watch_progress` (`video_id` TEXT NOT NULL, `course_id` TEXT, `poster` TEXT, `video_name` TEXT, `video_progress` TEXT, `teacher_id` TEXT, `video_url` TEXT, `time` TEXT, `lesson_count` INTEGER NOT NULL, `sequence_number` INTEGER NOT NULL, `course_name` TEXT, PRIMARY KEY(`video_id`))");
        _db.execSQL("CREATE  INDEX `index_video_watch_progress_video_id` ON `video_watch_progress` (`video_id`)");
        // Row 42 of room_master_table holds the schema hash, which must stay equal to the hash
        // passed to RoomOpenHelper or opening the file fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bffb2732bc8f0c3230fc452a0934f9c1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table; room_master_table survives, and createAllTables rewrites
        // its hash row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `video_watch_progress`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised, because the
        // tracker works through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table description and compares it with what TableInfo.read finds on
        // disk. Each column entry gives its SQL type, its NOT NULL flag and its primary-key
        // position: 1 for video_id and 0 for columns outside the key. Any difference in columns,
        // foreign keys or indices throws with both descriptions.
        final HashMap<String, TableInfo.Column> _columnsVideoWatchProgress = new HashMap<String, TableInfo.Column>(11);
        _columnsVideoWatchProgress.put("video_id", new TableInfo.Column("video_id", "TEXT", true, 1));
        _columnsVideoWatchProgress.put("course_id", new TableInfo.Column("course_id", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("poster", new TableInfo.Column("poster", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("video_progress", new TableInfo.Column("video_progress", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("teacher_id", new TableInfo.Column("teacher_id", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsVideoWatchProgress.put("lesson_count", new TableInfo.Column("lesson_count", "INTEGER", true, 0));
        _columnsVideoWatchProgress.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0));
        _columnsVideoWatchProgress.put("course_name", new TableInfo.Column("course_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoWatchProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoWatchProgress = new HashSet<TableInfo.Index>(1);
        // The index is non-unique, matching the CREATE INDEX statement above; changing one without
        // the other makes this check fail.
        _indicesVideoWatchProgress.add(new TableInfo.Index("index_video_watch_progress_video_id", false, Arrays.asList("video_id")));
        final TableInfo _infoVideoWatchProgress = new TableInfo("video_watch_progress", _columnsVideoWatchProgress, _foreignKeysVideoWatchProgress, _indicesVideoWatchProgress);
        final TableInfo _existingVideoWatchProgress = TableInfo.read(_db, "video_watch_progress");
        if (! _infoVideoWatchProgress.equals(_existingVideoWatchProgress)) {
          throw new IllegalStateException("Migration didn't properly handle video_watch_progress(com.vellalin.music.data.VideoWatchProgressEntity).\n"
                  + " Expected:\n" + _infoVideoWatchProgress + "\n"
                  + " Found:\n" + _existingVideoWatchProgress);
        }
      }
    }, "bffb2732bc8f0c3230fc452a0934f9c1");
    // The file name comes from the configuration, so it is the name given to Room's database
    // builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only video_watch_progress is tracked, so writes to it notify registered observers.
    return new InvalidationTracker(this, "video_watch_progress");
  }

  @Override
  public VideoWatchProgressDao videoWatchProgressDao() {
    // Lazy creation with double-checked locking on this; the volatile field lets the unlocked fast
    // path return a fully built DAO.
    if (_videoWatchProgressDao != null) {
      return _videoWatchProgressDao;
    } else {
      synchronized(this) {
        if(_videoWatchProgressDao == null) {
          _videoWatchProgressDao = new VideoWatchProgressDao_Impl(this);
        }
        return _videoWatchProgressDao;
      }
    }
  }
}
