/*
 * Drives the ranking screens under Robolectric against the backend the rule supplies. The rank
 * screen's charm entry shows three names; a click on it is recorded as an intent carrying the
 * board's string resource id, and that same intent builds the full list activity. The game ranking
 * opens on the board chosen by SELECT_TAG and switches boards through the popup that its title
 * opens. Each step whose result comes from the backend is followed by BackendRule.settle() before
 * any view is read.
 */
package com.vellalin.music.ui.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rankings: the boards' top three, a board's full list, the game rankings. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * JUnit only applies rule fields that are public, so this backend wraps every test in the
     * class.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if nothing under root has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void charmBoardShowsTheTopThreeAndOpensTheFullList() {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        BackendRule.settle();
        View charm = rank.findViewById(R.id.ranking_charm_item);
        assertEquals("钢琴小雨 小鹿老师 李雅琴", text(charm, R.id.ranking_first_tv) + " "
                + text(charm, R.id.ranking_second_tv) + " " + text(charm, R.id.ranking_third_tv));
        // The click does not launch anything; Robolectric records the intent, which is taken here
        // and must carry the charm board's string id as rankType.
        charm.performClick();
        Intent next = shadowOf(rank).getNextStartedActivity();
        assertEquals(R.string.s_ranking_charm, next.getIntExtra("rankType", 0));

        // Building from the recorded intent passes the rankType extra on unchanged to the list
        // screen.
        RankingListActivity full = Robolectric.buildActivity(RankingListActivity.class, next).setup().get();
        BackendRule.settle();
        ListView list = (ListView) full.findViewById(R.id.ranking_list_lv);
        assertEquals(4, list.getCount());
        // getView with a null convertView inflates a fresh row; position 2 is the third entry and
        // gets the top-three mark, while position 3 shows its rank as the text "4".
        View third = list.getAdapter().getView(2, null, list);
        ImageView mark = (ImageView) third.findViewById(R.id.ranking_list_item_left_image);
        assertEquals(R.drawable.ranking_top3, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals("李雅琴 收到：1000", text(third, R.id.ranking_list_item_username) + " " + text(third, R.id.ranking_list_item_desp));
        assertEquals("4", text(list.getAdapter().getView(3, null, list), R.id.ranking_list_item_left_tv));
    }

    @Test
    public void gameRankingSwitchesBoardsFromTheTitleMenu() {
        // SELECT_TAG 1 picks the starting board, whose name the title shows and whose first row is
        // prefixed "1.".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameRankListActivity.class)
                .putExtra(GameRankListActivity.SELECT_TAG, 1);
        GameRankListActivity game = Robolectric.buildActivity(GameRankListActivity.class, intent).setup().get();
        BackendRule.settle();
        ListView list = (ListView) game.findViewById(R.id.game_rank_list_lv);
        assertEquals("美女牛牛 1. 李雅琴", text(game.getWindow().getDecorView(), R.id.game_rank_list_title_tv) + " "
                + text(list.getAdapter().getView(0, null, list), R.id.item_user_name_tv));
        game.findViewById(R.id.game_rank_list_title_tv).performClick();
        // The title's popup is fetched as the application's latest popup window; its second entry
        // switches boards, and the ListView found before the switch is read again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_tv2).performClick();
        assertEquals("水果机 1. 音乐爱好者", text(game.getWindow().getDecorView(), R.id.game_rank_list_title_tv) + " "
                + text(list.getAdapter().getView(0, null, list), R.id.item_user_name_tv));
    }
}
