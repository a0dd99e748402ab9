/*
 * Drives two presenters against the backend that BackendRule provides: the event list's paging and
 * an open class's purchase with coins. Each test attaches an anonymous view whose callbacks append
 * a short tag to the shared calls list, starts a presenter request, and then pumps the main
 * looper, because answers come back on another thread and are delivered through that looper.
 * Assertions compare the exact sequence of tags. The purchase test also reads the account's coin
 * balance straight from the user info endpoint afterwards.
 */
package com.vellalin.music.core.api;

import android.content.Context;

import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.BackendRule;
import com.vellalin.music.ui.activity.publiccourse.PublicCourseContract;
import com.vellalin.music.ui.activity.publiccourse.PublicCourseDataPresenter;
import com.vellalin.music.ui.fragment.mogooevent.VellalinEventDataPresenter;
import com.vellalin.music.ui.fragment.mogooevent.VellalinEventFragmentContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The presenters of the first commit, through HttpMethods, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * JUnit applies this rule around each test method; the tests reach the backend through it and
     * its static helpers.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Ordered log of view callbacks; JUnit makes a new test instance per method, so each test
     * starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    /** Runs the main looper until the io thread's answer has been delivered. */
    private void await(int count) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, roughly five seconds,
        // ending early once count entries exist; the exact-size assertion after it also fails when
        // an extra callback slipped in.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, calls.size());
    }

    @Test
    public void newsListPagesUntilAnEmptyPageThenAsksNoMore() throws Exception {
        VellalinEventDataPresenter presenter = new VellalinEventDataPresenter(context, new CompositeSubscription());
        presenter.attachView(new VellalinEventFragmentContract.View() {
            @Override
            public void setData(List<MogoEventEntity> data) {
                calls.add("page1:" + data.size());
            }

            @Override
            public void viewLoadMore(List<MogoEventEntity> data) {
                // A null page is logged as 0, so an empty answer and a missing one read the same.
                calls.add("more:" + (data == null ? 0 : data.size()));
            }
        });
        // The first page must hold 5 items; the next loadMoreModel then gets an empty page, logged
        // as more:0.
        presenter.initData();
        await(1);
        presenter.loadMoreModel();
        await(2);
        // After the empty page this call must produce no callback, so await cannot be used: the
        // test waits a fixed 300 ms, idles once and checks that the log still has only two
        // entries.
        presenter.loadMoreModel();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("[page1:5, more:0]", calls.toString());
    }

    /**
     * Signs in with the given token before the presenter exists, so its requests act for that
     * account; only the list and purchase callbacks are logged, and loading more is ignored.
     */
    private PublicCourseDataPresenter openClasses(String token) {
        BackendRule.signIn(token);
        PublicCourseDataPresenter presenter = new PublicCourseDataPresenter(context, new CompositeSubscription());
        presenter.attachView(new PublicCourseContract.View() {
            @Override
            public void viewShowData(List<PublicCourseEntity> data) {
                calls.add("list");
            }

            @Override
            public void viewLoadMore(List<PublicCourseEntity> data) {
            }

            @Override
            public void viewUpdateData() {
                calls.add("bought");
            }
        });
        return presenter;
    }

    @Test
    public void buyingAnOpenClassSpendsCoinsAndTooFewAreRefused() throws Exception {
        // The tk-10004 account lacks the coins, so the refusal arrives as a toast rather than a
        // view callback; the loop polls up to 300 times at 10 ms for any toast.
        openClasses("tk-10004").buyCourse("oc1");
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("蘑菇币不足", ShadowToast.getTextOfLatestToast());
        // No view callback at all may have run for the refused purchase.
        assertTrue(calls.isEmpty());

        // The same class bought by tk-10001 succeeds, and that account's balance afterwards must
        // be 700.
        openClasses("tk-10001").buyCourse("oc1");
        await(1);
        assertEquals("bought", calls.get(0));
        assertEquals(700, coins("tk-10001"));
    }

    /**
     * Fetches the user info JSON for the token over a plain URL connection and returns data.coin;
     * a missing field throws rather than yielding a default.
     */
    private int coins(String token) throws Exception {
        java.net.URL url = new java.net.URL(Backend.resolve("/v3/user/info?token=" + token));
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(url.openStream(), "UTF-8")) {
            return new com.google.gson.Gson().fromJson(in, com.google.gson.JsonObject.class)
                    .getAsJsonObject("data").get("coin").getAsInt();
        }
    }
}
