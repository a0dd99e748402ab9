/*
 * Checks the search result screen and the mobile room list fragment: paging on scroll, retry of a
 * failed page, the no-match fallback and opening a room. search builds SearchResultActivity with
 * the keyword extra and settles. scrollToEnd drives the list's own scroll listener as a user
 * stopping at the last row would. openRow clicks a row and checks that LiveRoomActivity starts and
 * that LiveRoomDataCache holds that row's room id.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavex.cache.LiveRoomDataCache;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;
import com.vellalin.music.ui.fragment.LivePushListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's anchor search (opened by LiveFragment with the keyword) and its mobile-live room list. */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static SearchResultActivity search(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    private static String name(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so any position can be read
        // whether or not it is laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_user_name_tv)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and lets it rest there. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports the last item as first visible, one item visible, out of the full count, then
        // goes idle; this is how a scroll resting at the bottom looks to the listener, and the
        // settle follows before counts are read.
        scroll.onScroll(list, list.getCount() - 1, 1, list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendRule.settle();
    }

    private static void openRow(Activity host, ListView list, int position, String roomId) {
        // The position is passed both as the position and as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The room id is read from the LiveRoomDataCache singleton, so the row click must store it
        // there before starting the room.
        assertEquals(roomId, LiveRoomDataCache.getInstance().roomId);
    }

    @Test
    public void matchesArePagedAndOpenTheRoom() {
        SearchResultActivity activity = search("1080");
        ListView list = (ListView) activity.findViewById(R.id.search_result_data_lv);
        assertEquals("为你搜索的“1080”,有12个结果", text(activity, R.id.search_tip_tv));
        // The 12 matches arrive as a first page of 10; one scroll to the end adds the last 2, and
        // a second scroll must leave the count at 12.
        assertEquals(10, list.getCount());
        scrollToEnd(list);
        assertEquals(12, list.getCount());
        assertEquals("李雅琴", name(list, 11));
        scrollToEnd(list);
        assertEquals(12, list.getCount());
        openRow(activity, list, 0, "8001");
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        SearchResultActivity activity = search("1080");
        ListView list = (ListView) activity.findViewById(R.id.search_result_data_lv);
        String url = System.getProperty("backend.url");
        // Pointing backend.url at a closed local port makes the next page request fail with the
        // network toast. Once the property is restored, another scroll must still reach 12, so the
        // failed page is asked for again rather than skipped.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        scrollToEnd(list);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        System.setProperty("backend.url", url);
        scrollToEnd(list);
        assertEquals(12, list.getCount());
    }

    @Test
    public void noMatchShowsRecommendationsAndAnEmptyKeywordIsRefused() {
        SearchResultActivity activity = search("没有这个人");
        ListView list = (ListView) activity.findViewById(R.id.search_result_data_lv);
        // With no match, the not-found icon shows, the tip repeats the keyword, and the list holds
        // 4 recommended rows instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_not_found_icon_tv).getVisibility());
        assertEquals("抱歉,没有找到“没有这个人”的相关内容\n要不，去看一看其他(她)老师吧^_^", text(activity, R.id.search_tip_tv));
        assertEquals(4, list.getCount());
        assertEquals("小鹿老师", name(list, 0));
        // The search field is still empty here, so the click must be refused with the
        // empty-keyword toast.
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.search_text_et)).setText("吉他");
        activity.findViewById(R.id.search_btn).performClick();
        BackendRule.settle();
        // A search for a matching keyword hides the icon again and replaces the 4 recommendations
        // with its single match.
        assertEquals(View.GONE, activity.findViewById(R.id.search_not_found_icon_tv).getVisibility());
        assertEquals(1, list.getCount());
        openRow(activity, list, 0, "8002");
    }

    @Test
    public void pushListShowsMobileRoomsPageByPageAndOpensThem() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment sits in a bare FragmentActivity under android.R.id.content; commitNow
        // creates its view at once, so the list can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LivePushListFragment()).commitNow();
        BackendRule.settle();
        ListView list = (ListView) host.findViewById(R.id.live_mobile_lv);
        // This list pages by 8: one scroll adds the last 2 for 10 in all, and a further scroll
        // adds none.
        assertEquals(8, list.getCount());
        scrollToEnd(list);
        assertEquals(10, list.getCount());
        assertEquals("李雅琴", name(list, 9));
        scrollToEnd(list);
        assertEquals(10, list.getCount());
        openRow(host, list, 9, "8012");
    }
}
