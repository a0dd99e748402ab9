/*
 * Exercises the two search screens: the all-kinds search, with one result list per kind, and the
 * single-category search, started with a category code and an empty key. The search helper types a
 * keyword and fires the IME search action, which is how both screens start a query. It then
 * settles before any list is counted. Both tests also check navigation: a category shortcut, a
 * teacher row and a news row each start an activity, read back through getNextStartedActivity.
 */
package com.vellalin.music.ui.activity.seach.classified;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vellalin.music.BackendRule;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: one keyword over teachers, courses, open classes and news; one category with paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The query is started by the editor action, not by a button, so setting the text alone starts
     * nothing.
     */
    private static void search(EditText box, String key) {
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendRule.settle();
    }

    /**
     * Counts the adapter items of the RecyclerView with the given id under root.
     */
    private static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void searchAllShowsEachKindAndOpensATeacher() {
        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        View root = all.getWindow().getDecorView();
        // The course shortcut starts the category screen with searchType -11; the default 0 in
        // getIntExtra makes a missing extra fail the check.
        all.findViewById(R.id.courseTv).performClick();
        assertEquals(-11, shadowOf(all).getNextStartedActivity().getIntExtra("searchType", 0));

        // A single space counts as empty input, so the query is refused with a toast.
        search((EditText) all.findViewById(R.id.searchEdt), " ");
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
        search((EditText) all.findViewById(R.id.searchEdt), "钢琴");
        // Once results arrive the category shortcuts are hidden, and the keyword fills all four
        // lists: one teacher, two courses, two open classes and one news item.
        assertEquals(View.GONE, all.findViewById(R.id.classifiedLL).getVisibility());
        assertEquals(1, rows(root, R.id.teacherContentRv));
        assertEquals(2, rows(root, R.id.courseContentRv));
        assertEquals(2, rows(root, R.id.openCourseRv));
        assertEquals(1, rows(root, R.id.newsRv));

        ((RecyclerView) all.findViewById(R.id.teacherContentRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent teacher = shadowOf(all).getNextStartedActivity();
        assertEquals(TeacherResumeActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t1", teacher.getStringExtra("teacherId"));
    }

    @Test
    public void oneCategorySearchesTheTypedKeyAndOpensTheNews() {
        // setBundle builds the extras from a category code and a starting key; -13 with an empty
        // key opens the news category with nothing searched yet, which the hint shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifiedSearchActivity.class)
                .putExtras(ClassifiedSearchActivity.setBundle(-13, ""));
        ClassifiedSearchActivity news = Robolectric.buildActivity(ClassifiedSearchActivity.class, intent).setup().get();
        EditText box = news.findViewById(R.id.searchEdt);
        assertEquals("搜索资讯", box.getHint().toString());
        search(box, "钢琴");
        RecyclerView found = news.findViewById(R.id.classifiedRv);
        assertEquals(1, found.getAdapter().getItemCount());
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(MoguWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The news row passes its title as the newsTitle extra to the web view.
        assertEquals("悦听", page.getStringExtra("newsTitle"));
    }
}
