/*
 * Opens CurriculumActivity for a course id and checks the introduction, the teacher card, the
 * lesson price labels, adding to my plan, the VIP price label and resuming a stored lesson. open
 * builds the activity with the courseId extra and settles. price scrolls the lesson RecyclerView
 * to a row so its holder exists, then reads that row's price label. The continue-watching test
 * inserts a progress row into the app database before opening the course and deletes all rows at
 * the end, both on a separate executor that the test waits on.
 */
package com.vellalin.music.ui.activity.course;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.data.MogoMusicDatabase;
import com.vellalin.music.data.VideoWatchProgressDao;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail: introduction, teacher card, lesson plan with its price states, continue watching, my plan. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static CurriculumActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumActivity.class).putExtra("courseId", courseId);
        CurriculumActivity activity = Robolectric.buildActivity(CurriculumActivity.class, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String price(CurriculumActivity course, int row) {
        RecyclerView plan = course.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled to and settled first.
        plan.scrollToPosition(row);
        BackendRule.settle();
        return text(plan.findViewHolderForAdapterPosition(row).itemView, R.id.priceTv);
    }

    @Test
    public void showsIntroductionAndPlanAndAddsTheCourseToMyPlanOnce() {
        BackendRule.signIn("tk-10001");
        CurriculumActivity course = open("c102");
        assertEquals("流行钢琴即兴伴奏", text(course.getWindow().getDecorView(), R.id.titleTv));
        // For the non-VIP user tk-10001, row 0 is free and row 1 costs 200 coins.
        assertEquals("免费", price(course, 0));
        assertEquals("蘑菇币： 200", price(course, 1));

        // Tapping curriculumResumeTv must fill the teacher name, study stage, lesson hours and
        // training target of course c102.
        course.findViewById(R.id.curriculumResumeTv).performClick();
        BackendRule.settle();
        assertEquals("李雅琴", text(course.getWindow().getDecorView(), R.id.teacherNameTv));
        assertEquals("进阶 · 有一年以上基础", text(course.getWindow().getDecorView(), R.id.studyStageTv));
        assertEquals("3课时", text(course.getWindow().getDecorView(), R.id.lessonHourTv));
        assertTrue(text(course.getWindow().getDecorView(), R.id.trainingTargetTv).contains("常用和弦进行"));

        View add = course.findViewById(R.id.addToMyCourseBtn);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Adding shows the success toast and hides the button; reopening c102 in a new activity
        // must keep it hidden, so the added state outlasts this screen.
        add.performClick();
        BackendRule.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.GONE, open("c102").findViewById(R.id.addToMyCourseBtn).getVisibility());
    }

    @Test
    public void aTabTappedBeforeTheCourseArrivesIsIgnored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumActivity.class).putExtra("courseId", "c102");
        // Only create runs before the tab tap, so the tap comes before the course has loaded;
        // after the rest of the lifecycle the plan must still show row 1's price.
        ActivityController<CurriculumActivity> controller = Robolectric.buildActivity(CurriculumActivity.class, intent).create();
        controller.get().findViewById(R.id.curriculumResumeTv).performClick();
        CurriculumActivity course = controller.start().resume().visible().get();
        BackendRule.settle();
        assertEquals("蘑菇币： 200", price(course, 1));
    }

    @Test
    public void aVipWatchesEveryLessonFree() {
        BackendRule.signIn("tk-10002");
        // The stored user status JSON with isVip true must change the paid row's label to the
        // vip-free label for course c102.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_status_json", "{\"success\":true,\"data\":{\"isVip\":true}}");
        assertEquals("vip免费", price(open("c102"), 1));
    }

    @Test
    public void continuesWatchingTheStoredLesson() throws Exception {
        BackendRule.signIn("tk-10001");
        final VideoWatchProgressEntity seen = new VideoWatchProgressEntity();
        seen.videoId = "v3022";
        seen.courseId = "c302";
        seen.teacherId = "t3";
        seen.videoName = "第2课";
        seen.sequenceNumber = 1;
        seen.videoUrl = "http://127.0.0.1/v3022.mp4";
        seen.time = "2026-01-01 10:00:00";
        final VideoWatchProgressDao dao = MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao();
        // get blocks until the insert has run, so the row exists before the course opens.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dao.insert(seen);
            }
        }).get();

        CurriculumActivity course = open("c302");
        // The label must name the stored videoName; clicking it must start TXTeacherVideoActivity
        // with the stored videoId and isPay true.
        assertEquals("学习到第2课 00:00", text(course.getWindow().getDecorView(), R.id.continueWatchTv));
        course.findViewById(R.id.continueWatchRl).performClick();
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(TXTeacherVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v3022", play.getStringExtra("videoId"));
        assertTrue(play.getBooleanExtra("isPay", false));
        // Deletes every row that getAll returns, again on an executor whose future is waited on.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll(dao.getAll());
            }
        }).get();
    }
}
