/*
 * Tests the live home fragment, hosted in a plain FragmentActivity. It covers channel tabs made
 * from room labels, room grids with a banner and pull-up paging, room and banner navigation, the
 * search and the member menu. Every test starts with open, which commits the fragment with
 * commitNow and settles. channel selects a pager page and idles the main looper for 100 ms, then
 * takes that page's grid from the pager adapter. started consumes the next started activity and
 * returns null when none was started, so tests can assert that a click was refused.
 */
package com.vellalin.music.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ralsavex.cache.LiveRoomDataCache;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.SearchResultActivity;
import com.vellalin.music.ui.activity.WebActivity;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;
import com.vellalin.music.ui.activity.member.FollowActivity;
import com.vellalin.music.ui.activity.member.HistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's live home (a tab of HomeActivity): channels from the room labels, each a banner and a paged room grid. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh host.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private void open() {
        // commitNow attaches the fragment synchronously, so its views exist when the tests look
        // them up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragment.newInstance()).commitNow();
        BackendRule.settle();
    }

    /** Shows the channel page at index and returns its room grid once it has loaded. */
    private GridView channel(int index) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.fragment_live_viewpager);
        pager.setCurrentItem(index);
        BackendRule.settle();
        // After settle, 100 ms of idling lets delayed main-thread work from the page change run
        // before the grid is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (GridView) ((LiveChannelLazyFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index))
                .getView().findViewById(R.id.content_view);
    }

    /** Scrolls the grid to its end and pulls it up. */
    private static void pullUp(GridView grid) {
        // The grid is scrolled to its last item and the looper idled first, so the drag below
        // starts at the end of the grid.
        grid.setSelection(grid.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View layout = (View) grid.getParent();
        // A synthetic drag on the grid's parent: down at y 400, moves to 380 and then 200, up at
        // 200, over 30 ms, an upward pull of 200 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 380, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 200, 0));
        BackendRule.settle();
        // After settle, 600 ms of idling lets delayed work from the pull finish before the count
        // is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private String started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Returns null when nothing was started, so a refused click can be asserted.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void channelsComeFromTheLabelsAndAPagePullsUpItsRoomsToTheEnd() {
        open();
        TabLayout tabs = (TabLayout) host.findViewById(R.id.tab_title);
        // The labels become four tabs, with the all-rooms tab last.
        assertEquals(4, tabs.getTabCount());
        assertEquals("唱歌", tabs.getTabAt(0).getText());
        assertEquals("所有", tabs.getTabAt(3).getText());
        GridView grid = channel(3);
        // Each count is 2 cells besides the rooms: page 3 starts with 8 rooms, one pull adds 4 for
        // 12, and a second pull adds none, so paging stops at the end.
        assertEquals(2 + 8, grid.getCount());
        pullUp(grid);
        assertEquals(2 + 12, grid.getCount());
        pullUp(grid);
        assertEquals(2 + 12, grid.getCount());
        // Channel 0 has 3 rooms.
        assertEquals(2 + 3, channel(0).getCount());
    }

    @Test
    public void aRoomOpensTheLiveRoomAndTheBannerItsPage() {
        open();
        GridView grid = channel(0);
        // Position 3, after the 2 extra cells, is the second room; its id is then found in
        // LiveRoomDataCache.
        grid.performItemClick(null, 3, 3);
        assertEquals(LiveRoomActivity.class.getName(), started());
        assertEquals("8006", LiveRoomDataCache.getInstance().roomId);
        ViewGroup banner = (ViewGroup) grid.findViewById(R.id.convenient_banner);
        // The banner's pages are a ViewPager two levels down, the first child of its first child;
        // the banner has three pages.
        ViewPager pages = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Clicking the first banner page opens WebActivity with the page's address in the url
        // extra.
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/room/activity?id=1", web.getStringExtra("url"));
    }

    @Test
    public void searchNeedsAKeywordAndTheMenuNeedsALogin() {
        open();
        // An empty search box is refused with a toast and starts nothing.
        host.findViewById(R.id.live_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        ((EditText) host.findViewById(R.id.live_search_text)).setText("吉他");
        host.findViewById(R.id.live_search).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("吉他", search.getStringExtra("keyword"));

        host.findViewById(R.id.live_like).performClick();
        // The menu's content view is taken from its first showing and clicked again after each
        // reopening.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.history_tv).performClick();
        // Without login the history item is refused with a toast and starts nothing; after signIn
        // it opens the history screen, and the follow item opens the follow screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        BackendRule.signIn("tk-10001");
        host.findViewById(R.id.live_like).performClick();
        menu.findViewById(R.id.history_tv).performClick();
        assertEquals(HistoryActivity.class.getName(), started());
        host.findViewById(R.id.live_like).performClick();
        menu.findViewById(R.id.follow_tv).performClick();
        assertEquals(FollowActivity.class.getName(), started());
    }
}
