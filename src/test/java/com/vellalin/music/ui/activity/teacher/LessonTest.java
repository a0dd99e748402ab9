/*
 * Exercises the lesson player across login, purchase, lesson switching, study-time upload and
 * comments. Every lesson is built by watch with the same teacher and course, and a given video,
 * title and paid flag. Every controller watch creates is kept in opened, so closeLessons can run
 * each one through pause, stop and destroy. After that it empties the watch-progress table the
 * player writes. Database access runs on a separate thread whose result is awaited with get(). The
 * upload service is driven by hand from the intent the player started, and a plan request reads
 * back the study time that upload added.
 */
package com.vellalin.music.ui.activity.teacher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.data.MogoMusicDatabase;
import com.vellalin.music.data.VideoWatchProgressDao;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.service.UploadStudyHourService;
import com.vellalin.music.ui.activity.wallet.MineWalletActivity;
import com.vellalin.music.ui.exercise.model.MyPlan;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a lesson: login first, buying with coins, switching lessons, progress, study time, comments. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Holds each controller watch builds, so closeLessons can take every lesson through the end of
     * its lifecycle.
     */
    private final List<ActivityController<TXTeacherVideoActivity>> opened = new ArrayList<>();

    /** Closes the lessons and forgets the progress they stored, which outlives the test in the database. */
    @After
    public void closeLessons() throws Exception {
        // The lifecycle is finished before the table is emptied, so anything written during
        // teardown is removed as well.
        for (ActivityController<TXTeacherVideoActivity> c : opened) c.pause().stop().destroy();
        final VideoWatchProgressDao dao = MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao();
        // get() blocks until the deletion is done, so the next test starts with an empty table.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll(dao.getAll());
            }
        }).get();
    }

    /**
     * With isPay false the player shows the buy button, which the purchase test relies on. Settle
     * runs before returning so the screen's first requests have answered.
     */
    private TXTeacherVideoActivity watch(String videoId, String title, boolean isPay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXTeacherVideoActivity.class)
                .putExtra("teacherId", "t1").putExtra("videoId", videoId).putExtra("videoTitle", title)
                .putExtra("courseId", "c101").putExtra("isPay", isPay).putExtra("courseName", "零基础钢琴入门");
        ActivityController<TXTeacherVideoActivity> c = Robolectric.buildActivity(TXTeacherVideoActivity.class, intent).setup();
        opened.add(c);
        BackendRule.settle();
        return c.get();
    }

    /**
     * Presses the positive button of the latest MaterialDialog and settles; it confirms both the
     * login prompt and the purchase.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        BackendRule.settle();
    }

    @Test
    public void withoutLoginTheDialogSendsTheUserToTheMainScreen() {
        // Without signIn, opening the lesson shows the login dialog; confirming it starts the main
        // screen with fromTeacherVideoActivity set to true.
        TXTeacherVideoActivity lesson = watch("v1011", "第1课 认识琴键", true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm();
        Intent main = shadowOf(lesson).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromTeacherVideoActivity", false));
    }

    @Test
    public void aPaidLessonIsBoughtWithCoinsAndTooFewCoinsOpenTheWallet() {
        BackendRule.signIn("tk-10001");
        TXTeacherVideoActivity lesson = watch("v1012", "第2课 手型与坐姿", false);
        TextView buy = lesson.findViewById(R.id.buy_tv);
        // The button text carries the lesson's price of 100 coins.
        assertEquals("支付100蘑菇币观看", buy.getText().toString());
        buy.performClick();
        confirm();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, buy.getVisibility());

        // A second account with too few coins tries the same lesson; the refusal toast is followed
        // by the wallet screen opening.
        BackendRule.signIn("tk-10004");
        TXTeacherVideoActivity poor = watch("v1012", "第2课 手型与坐姿", false);
        poor.findViewById(R.id.buy_tv).performClick();
        confirm();
        assertEquals("蘑菇币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(MineWalletActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingLessonSavesProgressAndUploadsTheStudyTime() throws Exception {
        BackendRule.signIn("tk-10001");
        TXTeacherVideoActivity lesson = watch("v1011", "第1课 认识琴键", true);
        RecyclerView lessons = lesson.findViewById(R.id.recyclerView);
        // The course has three lessons, and position 1 is v1012, the lesson switched to.
        assertEquals(3, lessons.getAdapter().getItemCount());
        lessons.findViewHolderForAdapterPosition(1).itemView.performClick();
        BackendRule.settle();

        // Leaving v1011 starts UploadStudyHourService for the lesson that was left, not the one
        // opened.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadStudyHourService.class.getName(), upload.getComponent().getClassName());
        assertEquals("v1011", upload.getStringExtra("videoId"));
        // The saved rows are read on another thread and awaited before they are searched.
        List<VideoWatchProgressEntity> saved = Executors.newSingleThreadExecutor().submit(new Callable<List<VideoWatchProgressEntity>>() {
            @Override
            public List<VideoWatchProgressEntity> call() {
                return MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao().getAll();
            }
        }).get();
        VideoWatchProgressEntity switched = null;
        // The switched lesson's row records sequence number 1 of 3 lessons; if no row was saved
        // for v1012, switched stays null and the next line throws.
        for (VideoWatchProgressEntity e : saved) if ("v1012".equals(e.videoId)) switched = e;
        assertEquals(1, switched.sequenceNumber);
        assertEquals(3, switched.lessonCount);

        // ten minutes watched: the 练习 tab's study time (21 minutes in the seed) grows by them
        Robolectric.buildService(UploadStudyHourService.class, upload.putExtra("time", "600")).create().startCommand(0, 1);
        BackendRule.settle();
        final String[] studyTime = new String[1];
        // onNext writes the study time into a one-element array, which lets the anonymous
        // subscriber pass a value back to the method; an error leaves it null, and the assertion
        // fails.
        HttpMethods.getInstance().getMyPlan(new Subscriber<MyPlan>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MyPlan plan) {
                studyTime[0] = plan.data.studyTime;
            }
        });
        BackendRule.settle();
        // 600 seconds added to the seeded 21 minutes gives 31, shown with the minute suffix.
        assertEquals("31分钟", studyTime[0]);
    }

    @Test
    public void theStudyTimeServiceRestartedWithoutItsIntentStops() {
        // Built with no intent, as the system does when it restarts a sticky service;
        // onStartCommand with a null intent must stop the service itself.
        UploadStudyHourService service = Robolectric.buildService(UploadStudyHourService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void afterASwitchTheUploadedStudyTimeCountsOnlyTheNewLesson() {
        BackendRule.signIn("tk-10001");
        TXTeacherVideoActivity lesson = watch("v1011", "第1课 认识琴键", true);
        // 100 messages with what 1 go to the player's handler, raising the first lesson's recorded
        // time to at least 100, as the upload below checks.
        for (int i = 0; i < 100; i++) lesson.handler.sendEmptyMessage(1);
        BackendRule.settle();
        RecyclerView lessons = lesson.findViewById(R.id.recyclerView);
        lessons.findViewHolderForAdapterPosition(1).itemView.performClick();
        BackendRule.settle();
        // The upload for v1011 carries that accumulated time.
        assertTrue(Integer.parseInt(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("time")) >= 100);
        // Switching again uploads v1012 with a time under 100, so the count restarts with each
        // lesson instead of carrying over.
        lessons.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("v1012", upload.getStringExtra("videoId"));
        assertTrue(upload.getStringExtra("time"), Integer.parseInt(upload.getStringExtra("time")) < 100);
    }

    @Test
    public void commentsAreListedPostedAndUpvoted() {
        BackendRule.signIn("tk-10001");
        TXTeacherVideoActivity lesson = watch("v1011", "第1课 认识琴键", true);
        ((ViewPager) lesson.findViewById(R.id.pager)).setCurrentItem(1);
        BackendRule.settle();
        RecyclerView comments = lesson.findViewById(R.id.recycler_view);
        assertEquals(2, comments.getAdapter().getItemCount());

        // comment_btn opens the input, and a text of only spaces is refused by the send action
        // with a toast.
        lesson.findViewById(R.id.comment_btn).performClick();
        EditText input = lesson.findViewById(R.id.comment_content_edt);
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论的内容不能为空!", ShadowToast.getTextOfLatestToast());
        input.setText("第一课就很有收获");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        BackendRule.settle();
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // The posted comment takes the count from 2 to 3 and appears first, at position 0.
        assertEquals(3, comments.getAdapter().getItemCount());

        View mine = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一课就很有收获", ((TextView) mine.findViewById(R.id.comment_content_tv)).getText().toString());
        // After the upvote and settle, the row is fetched again to read its count, which is then
        // 1.
        mine.findViewById(R.id.appreciate_tv).performClick();
        BackendRule.settle();
        assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appreciate_tv)).getText().toString());
    }
}
