/*
 * Checks the watch-progress table through the DAO of the app's Room database singleton: saving a
 * lesson id that already exists replaces its row, and getAll lists rows newest first. Every DAO
 * call in the test runs inside one Callable handed to offMain, which blocks until it finishes on a
 * worker thread.
 */
package com.vellalin.music.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The lessons' watch progress, stored in the app's Room database (resume and watch history). */
@RunWith(RobolectricTestRunner.class)
public class WatchProgressStoreTest {

    /**
     * Every entity uses course c1; progress and time are kept as strings.
     */
    private static VideoWatchProgressEntity entity(String videoId, String progress, String time) {
        VideoWatchProgressEntity e = new VideoWatchProgressEntity();
        e.videoId = videoId;
        e.courseId = "c1";
        e.videoProgress = progress;
        e.time = time;
        return e;
    }

    /** Room refuses the main thread, as on a device. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Each call makes a new single-thread executor and blocks on get, which rethrows a failure
        // in the callable wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void savingAgainReplacesTheLessonAndHistoryIsNewestFirst() throws Exception {
        final VideoWatchProgressDao dao = MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao();
        List<VideoWatchProgressEntity> all = offMain(new Callable<List<VideoWatchProgressEntity>>() {
            @Override
            public List<VideoWatchProgressEntity> call() {
                // The database is a shared singleton, so rows left by earlier tests are deleted
                // first.
                dao.deleteAll(dao.getAll());
                dao.insert(entity("v1", "1000", "2026-12-01 10:00:00"));
                dao.insert(entity("v2", "2000", "2026-12-02 10:00:00"));
                // Same videoId as the first insert with a later time: the row count stays at 2,
                // and v1 with progress 5000 comes before v2.
                dao.insert(entity("v1", "5000", "2026-12-03 10:00:00"));
                return dao.getAll();
            }
        });
        assertEquals(2, all.size());
        assertEquals("v1", all.get(0).videoId);
        assertEquals("5000", all.get(0).videoProgress);
        assertEquals("v2", all.get(1).videoId);
    }
}
