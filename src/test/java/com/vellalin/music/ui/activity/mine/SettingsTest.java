/*
 * Robolectric tests for the settings screen and the feedback form. The first test fills the app
 * database with two watch-progress rows on a background thread, clicks clear cache, then counts
 * the rows off the main thread as well. It then follows the about and feedback entries through the
 * intents the settings screen started. The second test checks that empty feedback is refused, that
 * text stops at 140 characters with its counter, and that the form finishes only once the send has
 * answered.
 */
package com.vellalin.music.ui.activity.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.data.MogoMusicDatabase;
import com.vellalin.music.data.VideoWatchProgressDao;
import com.vellalin.music.data.VideoWatchProgressEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (clear cache, about, feedback entry) and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Each call runs on a new single-thread executor and blocks on get(); an exception inside
     * comes back wrapped in ExecutionException.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void clearCacheDeletesTheWatchHistoryAboutShowsTheVersionAndFeedbackOpens() throws Exception {
        final VideoWatchProgressDao dao = MogoMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).videoWatchProgressDao();
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                // Two rows, v1 and v2, both in course c1, so clearing must delete more than one.
                for (String id : Arrays.asList("v1", "v2")) {
                    VideoWatchProgressEntity e = new VideoWatchProgressEntity();
                    e.videoId = id;
                    e.courseId = "c1";
                    dao.insert(e);
                }
                return null;
            }
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setup_clear_cache_rl).performClick();
        // settle() lets the clear started by the click finish before the rows are counted.
        BackendRule.settle();
        assertEquals(0, offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                return dao.getAll().size();
            }
        }).intValue());

        settings.findViewById(R.id.setup_aboutUs_rl).performClick();
        // The about screen is built from the exact intent settings started, so it gets the same
        // extras.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // App name and version text are joined with one space.
        assertEquals("Vellalin 版本 3.3.7", ((TextView) about.findViewById(R.id.about_app_name_tv)).getText() + " "
                + ((TextView) about.findViewById(R.id.about_version_tv)).getText());

        settings.findViewById(R.id.setup_feedback_rl).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    }

    @Test
    public void feedbackRefusesEmptyTextKeeps140CharactersAndSends() {
        BackendRule.signIn("tk-10001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.feedback_et);
        feedback.findViewById(R.id.right_save).performClick();
        assertEquals("反馈信息不能为空！", ShadowToast.getTextOfLatestToast());

        // 150 characters are appended one at a time, as typing would; only 140 stay and the
        // counter reads "140/140".
        char[] longText = new char[150];
        Arrays.fill(longText, '好');
        for (char c : longText) {
            text.append(String.valueOf(c));
        }
        assertEquals(140, text.length());
        assertEquals("140/140", ((TextView) feedback.findViewById(R.id.feedback_count_tv)).getText().toString());

        text.setText("课程很好，希望多一些古筝课");
        feedback.findViewById(R.id.right_save).performClick();
        // Sending is asynchronous: right after the click the form is still open, and it finishes
        // only when the answer arrives during settle().
        assertFalse(feedback.isFinishing());
        BackendRule.settle();
        assertTrue(feedback.isFinishing());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
