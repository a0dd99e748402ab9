/*
 * Shows the video course categories as swipeable tabs, one CourseSortFragment per category, under
 * a title bar. The title bar's left button closes the screen and its right button opens
 * ClassifiedSearchActivity. initFragments fills the title and fragment lists from the two constant
 * arrays and wraps them in a BaseFragmentAdapter. initViewAndEvent gives the pager whatever
 * fragmentAdapter holds when it runs, then ties the tab strip to the pager.
 */
package com.vellalin.music.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.BaseFragmentAdapter;
import com.vellalin.music.ui.activity.seach.classified.ClassifiedSearchActivity;
import com.vellalin.music.ui.fragment.CourseSortFragment;
import com.vellalin.music.widget.CustomTopTitleBar;
import com.vellalin.music.widget.xtablayout.XTabLayout;

import java.util.ArrayList;

public class CourseSortActivity extends AbsBaseActivity {

    /**
     * Parallel to COURSE_TYPE: the tab at index i shows COURSE_SORT[i] and its fragment gets
     * COURSE_TYPE[i], so "乐器" at index 1 gets -2. The loop runs over this array's length, so
     * COURSE_TYPE needs at least as many entries.
     */
    private static final String[] COURSE_SORT = {"试听课", "乐器", "声乐", "街舞", "早幼教"};
    private static final int[] COURSE_TYPE = {-1, -2, -3, -4, -5};
    private CustomTopTitleBar customTopTitleBar;
    private XTabLayout tabLayout;
    private ViewPager pager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private BaseFragmentAdapter fragmentAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_sort;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setTopTitle("视频课程分类");
        customTopTitleBar.setRightBtnVisible(true);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        customTopTitleBar.setRightBgImg(mContext, R.drawable.ic_search_black_24dp);
        customTopTitleBar.setRightClickListener(new CustomTopTitleBar.RightClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ClassifiedSearchActivity.class, ClassifiedSearchActivity.setBundle(-11, ""));
            }
        });

        tabLayout = (XTabLayout) findView(R.id.tab_layout);
        pager = (ViewPager) findView(R.id.pager);
        pager.setAdapter(fragmentAdapter);
        // Keeps up to three pages on each side of the current one alive. From the first tab, the
        // second to fourth stay alive and only the fifth is outside the limit.
        pager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void initData() {
        initFragments();
    }

    private void initFragments() {
        for (int i = 0; i < COURSE_SORT.length; i++) {
            titles.add(COURSE_SORT[i]);
            fragments.add(CourseSortFragment.getInstance(COURSE_TYPE[i]));
        }
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
    }
}
