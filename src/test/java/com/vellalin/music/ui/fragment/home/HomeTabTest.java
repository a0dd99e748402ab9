/*
 * Starts MainActivity for a signed-in user and checks the home fragment: banner children, section
 * list sizes, the batch-change buttons and the gift notice with the switch to the mine tab.
 * Backend replies arrive only after settle, so counts are read after it. tearDown finishes every
 * activity the AppManager tracks, so this MainActivity does not carry over into other tests.
 */
package com.vellalin.music.ui.fragment.home;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vellalin.music.BackendRule;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.vellalin.music.ui.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's sections and the gift-course notice on a first login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * Reads the adapter's item count, so no layout pass is needed.
     */
    private static int count(View home, int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void homeShowsItsSectionsChangesABatchAndGivesTheGiftOnce() {
        BackendRule.signIn("tk-10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals(3, ((ViewFlipper) home.findViewById(R.id.ads_flipper)).getChildCount());
        assertTrue(count(home, R.id.auditionCourseRv) > 0);
        assertEquals(4, count(home, R.id.teacherRv));
        assertEquals(3, count(home, R.id.aya_rv));
        assertEquals(3, count(home, R.id.vocality_rv));

        // A batch change replaces the teacher list rather than appending to it, so the count stays
        // 4 after the reload.
        home.findViewById(R.id.teacherChangeTv).performClick();
        BackendRule.settle();
        RecyclerView teachers = (RecyclerView) home.findViewById(R.id.teacherRv);
        assertEquals(4, teachers.getAdapter().getItemCount());
        // Without a layout pass the list has no children. Measuring and laying it out creates the
        // rows, so getChildAt(0) is the first teacher.
        teachers.measure(0, 0);
        teachers.layout(0, 0, 1080, 4000);
        teachers.getChildAt(0).findViewById(R.id.homeTeacherIv).performClick();
        next(main, TeacherResumeActivity.class);
        home.findViewById(R.id.streetDanceChangeTv).performClick();
        home.findViewById(R.id.vocalityChangeTv).performClick();
        BackendRule.settle();
        assertEquals(3, count(home, R.id.aya_rv));
        assertEquals(3, count(home, R.id.vocality_rv));

        // the gift notice shows once, and the 我的 tab is brought up
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        assertTrue(gift.findViewById(R.id.tipTypeTv) instanceof TextView);
        assertEquals(true, SPUtils.get(RuntimeEnvironment.getApplication(), "isGrant", false));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }
}
