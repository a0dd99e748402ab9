/*
 * Exercises the catalogue screens under Robolectric with the backend from BackendRule: the
 * hot-video list and its paging, the category browser leading into a keyword search, and the
 * search screen's hot keys. Each flow clicks a view, takes the intent Robolectric recorded instead
 * of a real launch, and checks its target class or extras. Where the flow continues, the next
 * activity is built from that same intent so its extras carry over. RecyclerView rows exist only
 * after a layout pass, so itemAt measures and lays out a list before asking for a row.
 */
package com.vellalin.music.ui.activity.freevideo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.activity.courseclassification.CourseClassificationActivity;
import com.vellalin.music.ui.activity.seach.SearchActivity;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The earlier catalogue: hot videos with paging, the category browser and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void hotVideosPageAndAVideoPlaysInTheTeacherVideoScreen() {
        // These two extras put the shared free-video screen into its hot-video mode.
        Intent intent = new Intent().putExtra("videoType", "hot_video").putExtra("isHotVideo", true);
        FreeVideoActivity hot = Robolectric.buildActivity(FreeVideoActivity.class, intent).setup().get();
        BackendRule.settle();
        RecyclerView rv = hot.findViewById(R.id.recycler_view);
        assertEquals(20, rv.getAdapter().getItemCount());
        // The load-more listener is called directly rather than by scrolling; the count goes from
        // 20 to 29, so the second page adds 9 rows.
        hot.recyclerViewLoadMoreModelListener();
        BackendRule.settle();
        assertEquals(29, rv.getAdapter().getItemCount());

        View first = itemAt(rv, 0);
        first.performClick();
        Intent play = shadowOf(hot).getNextStartedActivity();
        assertEquals(TXTeacherVideoActivity.class.getName(), play.getComponent().getClassName());
        // The title shown in the clicked row must equal the videoTitle extra that the teacher
        // video screen receives.
        assertEquals(text(first.findViewById(R.id.search_title_tv)), play.getStringExtra("videoTitle"));
    }

    @Test
    public void aCategoryTagSearchesItsCourseAndAResultOpensTheCourse() {
        CourseClassificationActivity categories = Robolectric.buildActivity(CourseClassificationActivity.class).setup().get();
        BackendRule.settle();
        ViewGroup nav = categories.findViewById(R.id.ll_course_left_navigation);
        // The navigation holds four category views; index 2 is the third, and clicking it shows
        // the fragment tagged fragment2.
        assertEquals("[乐器, 声乐, 街舞, 早幼教]", texts(nav));
        nav.getChildAt(2).performClick();
        BackendRule.settle();
        // The tag list is reached through the fragment found by that tag, then its RecyclerView.
        RecyclerView tags = categories.getSupportFragmentManager().findFragmentByTag("fragment2").getView()
                .findViewById(R.id.recycler_view);
        // a teacher's name heads the teacher's course titles
        itemAt(tags, 1).findViewById(R.id.course_desc_tv).performClick();
        // The recorded search intent carries a keyword extra, which the result title is compared
        // with below.
        Intent search = shadowOf(categories).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        BackendRule.settle();
        RecyclerView rv = results.findViewById(R.id.recycler_view);
        // Building the search screen from that intent runs the search at once, giving exactly one
        // result, titled with the keyword itself.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(search.getStringExtra("keyword"), text(itemAt(rv, 0).findViewById(R.id.titleTv)));
        itemAt(rv, 0).performClick();
        assertEquals(CurriculumActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotKeyFillsTheBoxAndSearchListsItsCourses() {
        // Built with no intent, so the screen opens on its hot keys with an empty box.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        BackendRule.settle();
        ViewGroup hotKeys = search.findViewById(R.id.id_flowlayout);
        assertEquals("钢琴", text(hotKeys.getChildAt(0)));
        hotKeys.getChildAt(0).performClick();
        assertEquals("钢琴", ((EditText) search.findViewById(R.id.search_keyword_edt)).getText().toString());
        TextView button = search.findViewById(R.id.search_cancel_tv);
        // Once the box holds text, the right-hand button is labelled as a search action; clicking
        // it returns two courses for that key.
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        BackendRule.settle();
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Measures at exactly 480 px wide with an unspecified height, then lays out 4000 px tall so
     * that rows are bound; findViewHolderForAdapterPosition returns null for a row that is not
     * laid out, and the call then throws.
     */
    private static View itemAt(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Joins each child's text as "[a, b]"; every child must be a TextView, and an empty group
     * gives "[]".
     */
    private static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(text(group.getChildAt(i)));
        }
        return "[" + sb + "]";
    }
}
