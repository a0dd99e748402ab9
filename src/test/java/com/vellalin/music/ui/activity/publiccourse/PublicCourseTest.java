/*
 * Drives the open-class list screen through sign-in, purchase and navigation, checking the rows
 * the signed-in account gets. The single test builds the activity, settles, then clicks rows by
 * adapter position. The order matters: row 2 is bought before it is clicked, and its click is
 * expected to start the live player. Each getNextStartedActivity call consumes the intent the
 * click just before it queued.
 */
package com.vellalin.music.ui.activity.publiccourse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.live.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open classes: the list, buying one with coins, joining a live one or the share page of another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PublicCourseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this throws
     * for such a row; the 1600dp-tall configuration gives room for the rows used here.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void buyingALiveClassThenJoiningItAndOpeningTheSharePageOfOneNotStarted() {
        BackendRule.signIn("tk-10001");
        PublicCourseActivity screen = Robolectric.buildActivity(PublicCourseActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Row 2 is the live class; its name and price are joined with a space so one assertion
        // checks both.
        assertEquals(4, list.getAdapter().getItemCount());
        View live = row(list, 2);
        assertEquals("钢琴公开课：如何练好音阶 蘑菇币：300", ((TextView) live.findViewById(R.id.tv_class_name)).getText()
                + " " + ((TextView) live.findViewById(R.id.tv_class_price)).getText());

        // The buy area opens a MaterialDialog whose positive button confirms the coin purchase;
        // settle runs before the row is read again.
        live.findViewById(R.id.ll_buy_area).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        BackendRule.settle();
        // The row is fetched afresh after the update; a hidden buy area marks the class as owned.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_buy_area).getVisibility());

        row(list, 2).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        // Class and room ids travel as two string extras, joined so both are checked at once.
        assertEquals("oc1 t1", play.getStringExtra("classId") + " " + play.getStringExtra("roomId"));

        // Row 1 has not started, so its click opens the web view on its share page, whose address
        // carries the class id as a query parameter.
        row(list, 1).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoguWebViewActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://share.app.example/share.html?classId=oc2", share.getStringExtra("newsUrl"));
    }
}
