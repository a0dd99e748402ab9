/*
 * Shows the course categories as a left-hand column of text tabs, with one fragment per category
 * stacked in a single container. One request in initData fetches the category list. Its result
 * first creates the fragments, then the tabs, and then shows fragment 0, so tab i and fragment i
 * share an index. Selecting a tab shows its fragment, hides all others and restyles the tabs. The
 * header also opens search or closes the screen.
 */
package com.vellalin.music.ui.activity.courseclassification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.bean.courese.CourseEntity;
import com.vellalin.music.bean.courese.CourseListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ScaleUtil;
import com.vellalin.music.ui.activity.seach.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class CourseClassificationActivity extends AbsBaseActivity {
    private LinearLayout llCourseNavigation;
    /**
     * Filled once by initFragment, in category order. switchFragment uses this list's indexes as
     * tab positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView finishIv;
    private TextView searchKeywordTv;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_classification;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        llCourseNavigation = (LinearLayout) findView(R.id.ll_course_left_navigation);
        finishIv = (ImageView) findView(R.id.return_iv);
        searchKeywordTv = (TextView) findView(R.id.search_keyword_tv);
        searchKeywordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(SearchActivity.class, null);
            }
        });
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Subscriber<CourseListEntity> subscriber = new Subscriber<CourseListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CourseListEntity s) {
                // Fragments are created before switchFragment(0) runs. On an empty list nothing is
                // added, and the later switch commits an empty transaction.
                initFragment(s.data.size(), s);
                addTextView2Navigation(s.data);
                switchFragment(0);
            }
        };
        Subscription subscription = HttpMethods.getInstance().getCourseClassificationData(subscriber);
        compositeSubscription.add(subscription);
    }

    private void addTextView2Navigation(final List<CourseEntity> courseEntities) {
        for (int i = 0; i < courseEntities.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(courseEntities.get(i).name);
            // The category name serves as the tab's tag, and setCategoryTextStatus finds the
            // selected tab by matching it. Two categories with the same name would both be
            // highlighted.
            textView.setTag(courseEntities.get(i).name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(ScaleUtil.sp2px(4));
            // Horizontal padding is 1 pixel; vertical padding is 16dp converted to pixels.
            textView.setPadding(1, ScaleUtil.dip2px(16), 1, ScaleUtil.dip2px(16));
            textView.setBackground(ContextCompat.getDrawable(mContext, R.color.colorGray));
            // Tab 0 starts in the selected style to match switchFragment(0), which runs right
            // after this method.
            if (i == 0) {
                textView.setSelected(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                textView.setBackground(ContextCompat.getDrawable(mContext, R.color.colorWhite));
            }
            llCourseNavigation.addView(textView);
            // Copied into a final local so that each listener keeps its own index.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalI);
                    setCategoryTextStatus(courseEntities, finalI);
                }
            });
        }
    }

    /**
     * Restyles every child of the column. The one whose tag equals the chosen category's name gets
     * the main colour on white, and every other child gets grey text on grey.
     */
    private void setCategoryTextStatus(List<CourseEntity> courseEntities, int position) {
        for (int i = 0; i < llCourseNavigation.getChildCount(); i++) {
            TextView textView = ((TextView) llCourseNavigation.getChildAt(i));
            if (textView.getTag().equals(courseEntities.get(position).name)) {
                textView.setSelected(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                textView.setBackground(ContextCompat.getDrawable(mContext, R.color.colorWhite));
            } else {
                textView.setSelected(false);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorHomeGray));
                textView.setBackground(ContextCompat.getDrawable(mContext, R.color.colorGray));
            }
        }
    }

    private void initFragment(int size, CourseListEntity courseEntities) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < size; i++) {
            CourseClassificationChannelFragment channelFragment = CourseClassificationChannelFragment.getInstance();
            Bundle bundle = new Bundle();
            // Each fragment receives the whole category list plus its own index and picks its
            // category from these. For example, three categories give fragment0 to fragment2 with
            // positions 0 to 2.
            bundle.putSerializable("data", courseEntities);
            bundle.putInt("position", i);
            channelFragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, channelFragment, "fragment" + i);
            fragments.add(channelFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows only the fragment at the given index and hides the rest, all in one transaction, so
     * just one category is ever visible.
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (position == i) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
