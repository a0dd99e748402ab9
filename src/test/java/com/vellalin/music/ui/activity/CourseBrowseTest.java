/*
 * Tests course discovery screens against the backend rule: the category tabs with paging and
 * search, the instrument and early-education course lists, the street dance topic, and famous
 * teachers with their resume. Each screen is built with Robolectric, its requests are settled
 * through BackendRule, and rows, labels, toasts and the next started intent are checked. The two
 * helpers look views up by id under a given root view.
 */
package com.vellalin.music.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.base.BaseFragmentAdapter;
import com.vellalin.music.ui.activity.audition.AuditionCourseActivity;
import com.vellalin.music.ui.activity.aya.AyaTopicActivity;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.activity.famousteacher.FamousTeacherActivity;
import com.vellalin.music.ui.activity.seach.classified.ClassifiedSearchActivity;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course discovery: categories, audition and instrument courses, early education, street dance, teachers. */
@RunWith(RobolectricTestRunner.class)
public class CourseBrowseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesPageTheirCoursesAndTheSearchButtonOpensCourseSearch() {
        CourseSortActivity sort = Robolectric.buildActivity(CourseSortActivity.class).setup().get();
        BackendRule.settle();
        // Five category tabs; the first tab's fragment list must have 4 courses.
        assertEquals(5, ((TabLayout) sort.findViewById(R.id.tab_layout)).getTabCount());
        ViewPager pager = sort.findViewById(R.id.pager);
        BaseFragmentAdapter tabs = (BaseFragmentAdapter) pager.getAdapter();
        RecyclerView audition = list(tabs.getItem(0).getView(), R.id.rvCourseSort);
        assertEquals(4, audition.getAdapter().getItemCount());

        // Scrolling to the last of the 4 rows and nudging 10 px asks for the next page; the
        // backend has none, so a no-more toast appears and the count stays at 4.
        audition.scrollToPosition(3);
        BackendRule.settle();
        audition.smoothScrollBy(0, 10);
        BackendRule.settle();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(4, audition.getAdapter().getItemCount());

        // Switching to tab 4 loads the early-education tab with 2 courses; its first row opens
        // CurriculumActivity for course c501.
        pager.setCurrentItem(4);
        BackendRule.settle();
        RecyclerView early = list(tabs.getItem(4).getView(), R.id.rvCourseSort);
        assertEquals(2, early.getAdapter().getItemCount());
        early.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent course = shadowOf(sort).getNextStartedActivity();
        assertEquals(CurriculumActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c501", course.getStringExtra("courseId"));

        sort.findViewById(R.id.right_btn).performClick();
        Intent search = shadowOf(sort).getNextStartedActivity();
        assertEquals(ClassifiedSearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of 0 makes a missing searchType fail too; the search button must pass -11.
        assertEquals(-11, search.getIntExtra("searchType", 0));
    }

    @Test
    public void instrumentCoursesEarlyEducationAndTheStreetDanceTopic() {
        // The title extra becomes the header; with isInstrument set the list has 4 rows, and the
        // first row's type label is checked.
        Intent instrument = new Intent(RuntimeEnvironment.getApplication(), AuditionCourseActivity.class)
                .putExtra("title", "乐器教学").putExtra("isInstrument", true);
        AuditionCourseActivity courses = Robolectric.buildActivity(AuditionCourseActivity.class, instrument).setup().get();
        BackendRule.settle();
        assertEquals("乐器教学", text(courses.getWindow().getDecorView(), R.id.top_title_tv));
        RecyclerView rows = list(courses.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("乐器", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.typeTv));

        // a list that can't be loaded stops its spinner
        String url = System.getProperty("backend.url");
        // Port 1 on loopback refuses the connection, so this second screen's first load fails and
        // its refresh spinner must end stopped; the property is restored before the check.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        AuditionCourseActivity offline = Robolectric.buildActivity(AuditionCourseActivity.class, instrument).setup().get();
        BackendRule.settle();
        System.setProperty("backend.url", url);
        assertFalse(((SwipeRefreshLayout) offline.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // Early education shows 2 rows; the second row's cover opens course c502.
        EarlyEducationActivity early = Robolectric.buildActivity(EarlyEducationActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView earlyRows = list(early.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(2, earlyRows.getAdapter().getItemCount());
        earlyRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.aya_cover_iv).performClick();
        assertEquals("c502", shadowOf(early).getNextStartedActivity().getStringExtra("courseId"));

        // The topic screen must show 8 avatars and 3 street dance rows, the first checked by
        // title.
        AyaTopicActivity aya = Robolectric.buildActivity(AyaTopicActivity.class).setup().get();
        BackendRule.settle();
        assertEquals(8, list(aya.getWindow().getDecorView(), R.id.aya_avatar_rv).getAdapter().getItemCount());
        RecyclerView dance = list(aya.getWindow().getDecorView(), R.id.aya_family_rv);
        assertEquals(3, dance.getAdapter().getItemCount());
        assertEquals("Hip-hop 基础律动", text(dance.findViewHolderForAdapterPosition(0).itemView, R.id.aya_title));
    }

    @Test
    public void famousTeachersOpenTheirResumeWithCoursesAndBiography() {
        // Six teachers; clicking the first cover starts TeacherResumeActivity for teacher t1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousTeacherActivity.class).putExtra("title", "名师");
        FamousTeacherActivity teachers = Robolectric.buildActivity(FamousTeacherActivity.class, intent).setup().get();
        BackendRule.settle();
        RecyclerView rows = list(teachers.getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.famous_teacher_cover_iv).performClick();
        Intent open = shadowOf(teachers).getNextStartedActivity();
        assertEquals(TeacherResumeActivity.class.getName(), open.getComponent().getClassName());

        // The resume is built from that same intent, shows the teacher's name and 2 courses, and
        // the resume label reveals the biography text.
        TeacherResumeActivity resume = Robolectric.buildActivity(TeacherResumeActivity.class, open).setup().get();
        BackendRule.settle();
        View root = resume.getWindow().getDecorView();
        assertEquals("t1", open.getStringExtra("teacherId"));
        assertEquals("李雅琴", text(root, R.id.teacher_name_tv));
        assertEquals(2, list(root, R.id.recycler_view).getAdapter().getItemCount());
        root.findViewById(R.id.teacher_resume_tv).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.load_html_tv).getVisibility());
        assertTrue(text(root, R.id.load_html_tv).startsWith("毕业于中央音乐学院钢琴系"));
    }
}
