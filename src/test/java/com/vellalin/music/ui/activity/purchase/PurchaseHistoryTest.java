/*
 * Checks the purchase history screen, which holds two fragments found by tag: one for bought
 * lessons and one for bought open classes. The test reads the lesson list first and opens the
 * lesson player. It then switches to the class tab through its title view and opens the live
 * player. Each click's intent is read right after that click with getNextStartedActivity.
 */
package com.vellalin.music.ui.activity.purchase;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.live.LivePlayActivity;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Purchases: the bought lessons and the bought open classes, each opening its player. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsBoughtLessonsAndOpenClassesAndOpensThem() {
        BackendRule.signIn("tk-10002");
        PurchaseHistoryActivity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        BackendRule.settle();
        // The lesson fragment is found by its tag "video"; its view exists once setup has attached
        // it.
        View videos = history.getSupportFragmentManager().findFragmentByTag("video").getView();
        RecyclerView lessons = videos.findViewById(R.id.recycler_view);
        assertEquals(1, lessons.getAdapter().getItemCount());
        View lesson = lessons.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第2课 四个基本和弦", ((TextView) lesson.findViewById(R.id.search_title_tv)).getText().toString());
        // A lesson click passes both the video id and its teacher id to the player.
        lesson.performClick();
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(TXTeacherVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v2012", play.getStringExtra("videoId"));
        assertEquals("t2", play.getStringExtra("teacherId"));

        // Tapping the class tab title shows the publicCourse fragment; settle runs so its list has
        // loaded before the visibility and count are read.
        history.findViewById(R.id.public_course_tv).performClick();
        BackendRule.settle();
        View classes = history.getSupportFragmentManager().findFragmentByTag("publicCourse").getView();
        assertEquals(View.VISIBLE, classes.getVisibility());
        RecyclerView bought = classes.findViewById(R.id.recycler_view);
        assertEquals(1, bought.getAdapter().getItemCount());
        // Only the class id is checked on the live player intent; the room id is not read here.
        bought.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent live = shadowOf(history).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("oc1", live.getStringExtra("classId"));
    }
}
