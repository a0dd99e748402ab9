/*
 * Tests the organization list and detail screens against the backend rule. The list test checks
 * that dragging to the end loads a second page and that a row opens the detail for its id; another
 * test points backend.url at a closed port for one load-more call to show that a failed page is
 * asked for again. The detail test checks the header, the member sections and the teacher tab
 * after moving the pager.
 */
package com.vellalin.music.ralsavex.organization;

import android.content.Intent;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ralsavex.OrganizationDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Organizations: the paged list, and one organization's header and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theListPagesToItsLastPageAndARowOpensItsDetail() {
        OrganizationActivity list = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The first page holds 20 rows.
        assertEquals(20, rv.getAdapter().getItemCount());
        // An exact 480 by 800 layout gives the rows positions, so the touch at y 790 lands on the
        // list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // a drag that stops at the last row asks for the next page
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 790, 0));
        // The move goes far past the list's end and the up comes 5 s of event time later; after
        // settling the list holds 22 rows, a second page of 2.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, -20000, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 100, -20000, 0));
        BackendRule.settle();
        assertEquals(22, rv.getAdapter().getItemCount());

        // Scrolling back needs another layout pass before row 0 has a holder to click.
        rv.scrollToPosition(0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrganizationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("id"));
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        OrganizationActivity list = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        BackendRule.settle();
        String url = System.getProperty("backend.url");
        // Port 1 on the loopback address refuses the connection, so this load-more request fails;
        // the test relies on each request reading the property when it is made.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        list.recyclerViewLoadMoreModelListener();
        BackendRule.settle();
        System.setProperty("backend.url", url);
        list.recyclerViewLoadMoreModelListener();
        BackendRule.settle();
        // 22 rows means the failed page was not counted as loaded and the retry fetched it.
        assertEquals(22, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theDetailShowsItsHeaderMembersIntroAndTeachers() {
        Intent intent = new Intent().putExtra("id", "o1");
        OrganizationDetailActivity detail = Robolectric.buildActivity(OrganizationDetailActivity.class, intent).setup().get();
        BackendRule.settle();
        // Header for o1: name, member count 8, and the recruiting tab as the third tab.
        assertEquals("星光音乐学校", text(detail.findViewById(R.id.tv_organization_name)));
        assertEquals("成员: 8", text(detail.findViewById(R.id.tv_member_num)));
        TabLayout tabs = detail.findViewById(R.id.tl_tab);
        assertEquals("招聘", tabs.getTabAt(2).getText());

        RecyclerView members = detail.findViewById(R.id.rv_list);
        // owner, vice, senior and normal sections: 4 headers and 1 + 1 + 2 + 4 members
        assertEquals(12, members.getAdapter().getItemCount());

        ViewPager pages = detail.findViewById(R.id.vp_page);
        // Visiting tabs 1 and 3 loads their fragments; the view is read from the fragment
        // getItem(3) returns, so the adapter must hand back the instance the pager shows, or
        // getView is null.
        pages.setCurrentItem(1);
        BackendRule.settle();
        pages.setCurrentItem(3);
        BackendRule.settle();
        View teacherPage = ((OrganizationTeacherFragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter())
                .getItem(3)).getView();
        assertEquals(3, ((RecyclerView) teacherPage.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    /**
     * Casts the view to TextView; any other view type throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
