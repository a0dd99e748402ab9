/*
 * Hosts the events fragment in a bare FragmentActivity. It checks that five news rows load, that
 * they stay through a successful and a failed refresh, and that tapping one opens
 * MoguWebViewActivity. Refreshes are driven by calling swipeRefreshListener directly. The failure
 * comes from changing the backend.url system property for that one request. The web activity is
 * then built from the started intent to check its title, its loaded URL and its back button.
 */
package com.vellalin.music.ui.fragment.mogooevent;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events tab and the in-app web page it opens. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheNewsRefreshesInPlaceAndOpensAnItemInTheWebPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VellalinEventsFragment fragment = VellalinEventsFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BackendRule.settle();
        RecyclerView list = host.findViewById(R.id.vellalin_event_rv);
        assertEquals(5, list.getAdapter().getItemCount());

        // A successful refresh replaces the rows; five again shows nothing was appended.
        fragment.swipeRefreshListener();
        BackendRule.settle();
        assertEquals(5, list.getAdapter().getItemCount());

        // a pull that fails ends the spinner, the rows stay
        SwipeRefreshLayout refresh = host.findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        // The old URL is saved and restored right after settle, so only this refresh goes to the
        // unreachable address and later requests reach the backend.
        String url = System.getProperty("backend.url");
        System.setProperty("backend.url", "http://127.0.0.1:1");
        fragment.swipeRefreshListener();
        BackendRule.settle();
        System.setProperty("backend.url", url);
        // The failure path must clear the spinner that was turned on by hand and keep the existing
        // rows.
        assertFalse(refresh.isRefreshing());
        assertEquals(5, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MoguWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("蘑菇音乐", intent.getStringExtra("newsTitle"));
        // The news URL must point at the test backend's /news path with a numeric id.
        assertTrue(intent.getStringExtra("newsUrl").matches("http://127\\.0\\.0\\.1:\\d+/news/n\\d+\\.html"));

        MoguWebViewActivity page = Robolectric.buildActivity(MoguWebViewActivity.class, intent).setup().get();
        assertEquals("蘑菇音乐", ((TextView) page.findViewById(R.id.top_title_tv)).getText().toString());
        // The WebView's shadow records the last URL loaded, which must equal the intent's newsUrl.
        assertEquals(intent.getStringExtra("newsUrl"), shadowOf((WebView) page.findViewById(R.id.mogu_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.top_back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
