/*
 * Robolectric tests for the member list pages: consume log, fans, earnings, follow, admin, guard
 * and history. Each test signs in with a token, builds the pages and calls BackendRule.settle() so
 * their list requests answer, then reads rows by asking the adapter for a fresh row view. Taps go
 * through tap(), which checks that the page started LiveRoomActivity; the room it opened is then
 * read from the shared LiveRoomDataCache singleton or from the intent's roomid extra.
 */
package com.vellalin.music.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;
import com.vellalin.music.ui.activity.member.makemoney.MakeMoneyListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's member pages, started by name as OwnerFragment starts them. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * convertView is null, so the adapter builds a new row from its current data, whether or not
     * the ListView has laid out any rows; the id must name a TextView.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void consumeLogLoadsTheNextPageAtTheEndOfTheList() {
        BackendRule.signIn("tk-10002");
        // Purchases are made straight through the API and blocked on with toBlocking().first(), so
        // they are recorded before the page opens; each must answer status "1".
        CggApi api = ApiHelper.createApi(CggApi.class, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 7; i++) {
            Map<String, String> buy = ApiHelper.getCommonParams(RuntimeEnvironment.getApplication());
            buy.put("lvl", "1");
            buy.put("num", "1");
            assertEquals("1", api.buyBadge(buy).toBlocking().first().status);
        }
        ConsumerCenterActivity activity = Robolectric.buildActivity(ConsumerCenterActivity.class).setup().get();
        BackendRule.settle();
        ListView list = (ListView) activity.findViewById(R.id.consumer_center_data_lv);
        // The first page holds 8 rows, and row 0 is the newest entry.
        assertEquals(8, list.getCount());
        assertEquals("购买新秀徽章1个", row(list, 0, R.id.row_title_tv));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll reports rows 0 to 7 visible out of 8, so the last row is on screen; the idle
        // state that follows starts the next page. Called in the other order, the listener would
        // not yet know the end was reached. After settle the list has 10 rows.
        scroll.onScroll(list, 0, 8, 8);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendRule.settle();
        assertEquals(10, list.getCount());
        assertEquals("送出3个钢琴", row(list, 9, R.id.row_title_tv));
    }

    @Test
    public void teacherSeesTheFansOfTheRoomAndTheGiftsItEarned() {
        // Both pages are built before one settle(), so their requests answer together.
        BackendRule.signIn("tk-10003");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        MakeMoneyListActivity earnings = Robolectric.buildActivity(MakeMoneyListActivity.class).setup().get();
        BackendRule.settle();
        ListView fansList = (ListView) fans.findViewById(R.id.fans_data_lv);
        assertEquals(1, fansList.getCount());
        assertEquals("音乐爱好者", row(fansList, 0, R.id.item_user_name_tv));
        ListView earned = (ListView) earnings.findViewById(R.id.make_money_data_lv);
        assertEquals(1, earned.getCount());
        assertEquals("音乐爱好者 送出5个麦克风", row(earned, 0, R.id.row_title_tv));
        assertEquals("1000蘑菇币", row(earned, 0, R.id.row_value_tv));
    }

    /** Taps the row at position and returns the live room intent that the page started. */
    private static Intent tap(Activity page, int listId, int position) {
        // The row's position also serves as its id. getNextStartedActivity takes the intent off
        // the shadow's queue, so each call returns the next start.
        ListView list = (ListView) page.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void followedRoomOpensAndUnfollowingDropsIt() {
        BackendRule.signIn("tk-10002");
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        BackendRule.settle();
        ListView list = (ListView) follow.findViewById(R.id.follow_data_lv);
        assertEquals(3, list.getCount());
        tap(follow, R.id.follow_data_lv, 0);
        // The tap stores the room's id and nickname in the cache singleton, which the live room
        // reads.
        assertEquals("8001 小鹿老师", LiveRoomDataCache.getInstance().roomId + " " + LiveRoomDataCache.getInstance().nickname);
        // The unfollow listener is on the row view the adapter returns, so clicking a freshly
        // built row works; after settle the list drops from 3 rows to 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_user_unfollow_tv).performClick();
        BackendRule.settle();
        assertEquals(2, list.getCount());
        assertEquals("钢琴小雨", row(list, 0, R.id.item_user_name_tv));
    }

    @Test
    public void adminGuardAndHistoryRoomsOpenTheLiveRoom() {
        BackendRule.signIn("tk-10002");
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        BackendRule.settle();
        // The live room is opened from follow row 1 and left with its back button before the
        // history page is built, so the history page loads after that visit.
        LiveRoomActivity watched = Robolectric.buildActivity(LiveRoomActivity.class, tap(follow, R.id.follow_data_lv, 1)).setup().get();
        BackendRule.settle();
        watched.findViewById(R.id.liveRoom_back).performClick();
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        GuardActivity guard = Robolectric.buildActivity(GuardActivity.class).setup().get();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        BackendRule.settle();
        // Row 1 of the admin list opens room 8012, row 0 of the guard list room 8001.
        assertEquals("8012", tap(admin, R.id.admin_data_lv, 1).getStringExtra("roomid"));
        assertEquals("8001", tap(guard, R.id.guard_data_lv, 0).getStringExtra("roomid"));
        assertEquals("钢琴小雨", row((ListView) history.findViewById(R.id.history_data_lv), 0, R.id.item_user_name_tv));
        tap(history, R.id.history_data_lv, 0);
        assertEquals("8003", LiveRoomDataCache.getInstance().roomId);
    }
}
