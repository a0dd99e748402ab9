/*
 * Builds the Room database that holds the single video_watch_progress entity at schema version 1,
 * and keeps one lazily created instance per process.
 */
package com.vellalin.music.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {VideoWatchProgressEntity.class}, version = 1,exportSchema = false)
public abstract class MogoMusicDatabase extends RoomDatabase {

    private static MogoMusicDatabase INSTANCE;

    private static final Object sLock = new Object();

    public abstract VideoWatchProgressDao videoWatchProgressDao();

    // The check and the build both run under sLock, so only one instance is ever built; the
    // application context keeps the singleton from holding on to an Activity.
    public static MogoMusicDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        MogoMusicDatabase.class, "mogomusic.db").build();
            }
            return INSTANCE;
        }
    }
}
