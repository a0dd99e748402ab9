/*
 * Lists audition courses in a pull-to-refresh, paged list supplied by the base recycler activity
 * and driven by an AuditionDataPresenter. initData reads the launch extras, builds the list, turns
 * the spinner on and asks the presenter for page 1. The presenter answers through viewShowData or
 * viewLoadMore, and both stop the spinner and append rows. Pull-to-refresh empties the list and
 * restarts at page 1, load-more asks for the next page, and a row tap opens CurriculumActivity for
 * that course.
 */
package com.vellalin.music.ui.activity.audition;

import android.os.Bundle;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.List;

/**
 * 试听课
 */
public class AuditionCourseActivity extends AbsRecyclerViewActivity implements AuditionCourseContract.View {
    private String title = "试听课程";
    private AuditionDataPresenter presenter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_audition_course;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        CustomTopTitleBar customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setTopTitle(title);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        // Launch extras are required, since getExtras() must not be null. title comes from them,
        // and isInstrument falls back to false when absent.
        title = b.getString("title");
        boolean isInstrument = b.getBoolean("isInstrument", false);
        initSwipeRefreshLayout();
        // The swipe layout and list must exist before the spinner is touched below and before the
        // presenter can deliver data.
        initRecyclerView(R.layout.item_audition_course);
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // setInstrument is chained before initData because each request reads the flag, and
        // attachView precedes initData so the callbacks have a view.
        presenter = new AuditionDataPresenter(mContext, compositeSubscription).setInstrument(isInstrument);
        presenter.attachView(this);
        presenter.initData();

    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        AuditionCourseEntity.AuditionCourse auditionCourse = (AuditionCourseEntity.AuditionCourse) item;
        helper.setText(R.id.typeTv, auditionCourse.getType());
        helper.setText(R.id.titleTv, auditionCourse.getTitle());
        helper.setText(R.id.resumeTv, auditionCourse.getSubTitle());
        helper.setText(R.id.periodTv, auditionCourse.getPeriod() + "课时");
        helper.setText(R.id.clickCountTv, "参与人数：" + auditionCourse.getClickCount());
        ImageShowUtil.getInstance().loadImage(mContext, helper.getImageView(R.id.posterTv), auditionCourse.getPoster());
    }

    @Override
    protected void swipeRefreshListener() {
        // Cleared first so the reloaded page 1 replaces the rows instead of being appended after
        // them.
        quickAdapter.clear();
        presenter.initData();
    }

    @Override
    protected void adapterItemClick(Object o) {
        AuditionCourseEntity.AuditionCourse auditionCourse = (AuditionCourseEntity.AuditionCourse) o;
        Bundle b = new Bundle();
        b.putString("courseId", auditionCourse.getId());
        jump2Activity(CurriculumActivity.class, b);

    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        presenter.loadMoreModel();
    }

    @Override
    public void viewShowData(List<AuditionCourseEntity.AuditionCourse> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if the screen is destroyed before initData ran. detachView also clears
        // the compositeSubscription this activity handed over.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
