/*
 * Shows the niuniu match-score dialog and rank-list dialog on one Robolectric host activity for
 * room 8001. After BackendRule.settle returns, it checks how many rows each dialog's lists hold
 * and what the first score row shows.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.cache.LiveRoomDataCache;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The niuniu game's dialogs for the current room (nothing in the app opens them yet). */
@RunWith(RobolectricTestRunner.class)
public class NiuniuDialogsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void scoreSheetAndRankListsLoadForTheRoom() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The room id is set before either dialog is shown, because the test expects both dialogs
        // to load their lists for room 8001.
        LiveRoomDataCache.getInstance().roomId = "8001";
        NiuniuMatchScoreDialog scores = new NiuniuMatchScoreDialog();
        scores.show(host.getSupportFragmentManager(), "scores");
        NiuniuRankListDialog ranks = new NiuniuRankListDialog();
        ranks.show(host.getSupportFragmentManager(), "ranks");
        // Both dialogs are shown first, so that one settle call covers the loading of both.
        BackendRule.settle();
        RecyclerView sheet = (RecyclerView) scores.getView().findViewById(R.id.match_score_rv);
        assertEquals(7, sheet.getAdapter().getItemCount());
        // Adapter position 0 is the row the test treats as the newest.
        ViewGroup newest = (ViewGroup) sheet.findViewHolderForAdapterPosition(0).itemView;
        // Children 0, 2 and 3 are joined with single spaces; child 1 is not checked.
        assertEquals("牛3 公牛 无牛", ((TextView) newest.getChildAt(0)).getText() + " "
                + ((TextView) newest.getChildAt(2)).getText() + " " + ((TextView) newest.getChildAt(3)).getText());
        RecyclerView luck = (RecyclerView) ranks.getView().findViewById(R.id.rank_list_luck_rv);
        RecyclerView reward = (RecyclerView) ranks.getView().findViewById(R.id.rank_list_reward_rv);
        assertEquals(2, luck.getAdapter().getItemCount());
        assertEquals(1, reward.getAdapter().getItemCount());
    }
}
