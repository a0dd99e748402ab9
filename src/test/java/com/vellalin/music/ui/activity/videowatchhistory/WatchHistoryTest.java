/*
 * Checks the watch-history screen against rows written straight into the local progress table, not
 * rows made by watching. The test empties the table and inserts two lessons of one course with
 * different watch times. It opens the list, expects the later time first and resumes that lesson
 * in the player. It then uses the settings screen's clear-cache row and expects an empty list and
 * a toast. open builds a fresh history activity on each call, so the second count reflects the
 * table after clearing.
 */
package com.vellalin.music.ui.activity.videowatchhistory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.data.MogoMusicDatabase;
import com.vellalin.music.data.VideoWatchProgressDao;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.ui.activity.mine.SettingActivity;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch history: the lessons stored on the device, newest first, resumed from the list, cleared by the settings. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds a row for course c201 and teacher t2 with three lessons; only the video id, name and
     * time vary, and the time string decides the list order here.
     */
    private static VideoWatchProgressEntity seen(String videoId, String name, String time) {
        VideoWatchProgressEntity e = new VideoWatchProgressEntity();
        e.videoId = videoId;
        e.courseId = "c201";
        e.courseName = "民谣吉他弹唱";
        e.teacherId = "t2";
        e.videoName = name;
        e.lessonCount = 3;
        e.time = time;
        return e;
    }

    /**
     * Each call creates and sets up a new activity, so the list is read from the table again.
     */
    private static RecyclerView open() {
        VideoWatchHistoryActivity history = Robolectric.buildActivity(VideoWatchHistoryActivity.class).setup().get();
        BackendRule.settle();
        return history.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsNewestFirstResumesALessonAndIsClearedByTheSettings() throws Exception {
        final VideoWatchProgressDao dao = MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao();
        // Table work runs on another thread and is awaited with get(), so the inserts are done
        // before the screen opens; emptying first removes rows that an earlier test left behind.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll(dao.getAll());
                dao.insert(seen("v2011", "第1课", "2026-01-01 10:00:00"));
                dao.insert(seen("v2012", "第2课", "2026-01-02 10:00:00"));
            }
        }).get();

        RecyclerView rows = open();
        assertEquals(2, rows.getAdapter().getItemCount());
        // v2012 has the later time, so it is row 0.
        TextView newest = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_sub_name_tv);
        assertEquals("第2课", newest.getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The resumed lesson passes its video id to the player.
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TXTeacherVideoActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("v2012", resume.getStringExtra("videoId"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The clear-cache row also removes the watch history; settle runs before the list is
        // reopened.
        settings.findViewById(R.id.setup_clear_cache_rl).performClick();
        BackendRule.settle();
        assertEquals(0, open().getAdapter().getItemCount());
        // An empty list is signalled by a toast as well as a zero count.
        assertEquals("暂时没有观看记录", ShadowToast.getTextOfLatestToast());
    }
}
