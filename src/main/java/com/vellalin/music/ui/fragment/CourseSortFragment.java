/*
 * Lazily loaded fragment that lists the courses of one type, with pull-to-refresh and
 * scroll-triggered paging. The type comes from the fragment arguments. When the fragment is both
 * prepared and visible, lazyLoad builds a CourseSortDataPresenter, attaches the fragment to it and
 * asks for page 1. A scroll listener asks for the next page when the last visible row reaches the
 * end of the list. The isLoadingMore and isNoMore flags, reset in the view callbacks, stop a
 * second load-more while one is pending and after an empty page. Tapping a row opens the
 * curriculum screen with that course's id.
 */
package com.vellalin.music.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.adapter.animation.SlideInBottomAnimation;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;

import java.util.List;

public class CourseSortFragment extends AbsLazyBaseFragment implements CourseSortFragmentContract.View {

    private QuickAdapter<AuditionCourseEntity.AuditionCourse> mCourseSortAdapter;
    private RecyclerView recyclerView;
    private CourseSortDataPresenter courseSortDataPresenter;
    /**
     * Holds -1 until getBundle reads the value that getInstance stored in the arguments.
     */
    private int courseType = -1;

    public CourseSortFragment() {
    }

    /**
     * The type goes into the arguments bundle, which Android restores when it recreates the
     * fragment; getBundle reads it back from there.
     */
    public static CourseSortFragment getInstance(int courseType) {

        CourseSortFragment courseSortFragment = new CourseSortFragment();
        Bundle args = new Bundle();
        args.putInt("courseType", courseType);
        courseSortFragment.setArguments(args);
        return courseSortFragment;

    }

    @Override
    public void getBundle() {
        super.getBundle();

        // Bundle.getInt returns 0 for a missing key, so a fragment created without getInstance
        // loads type 0.
        courseType = getArguments().getInt("courseType");
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the views exist and the page is visible to the user; clearing
        // isFirstLoad records that this load has happened.
        if (isPrepared && isVisibleToUser) {

            initData();
            isFirstLoad = false;
        }

    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView = getView(view, R.id.rvCourseSort);
        initAdapter();
        initSwipeRefreshLayout(view);
        // The spinner stays on until the first viewShowData or viewLoadMore call turns it off.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The cast relies on the LinearLayoutManager that initAdapter installs.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();

                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible position at 19, 20 - 19 = 1, so
                // loading starts once the final row shows. isLoadingMore stays true until a view
                // callback clears it, so further scroll events send no duplicate request.
                if (!isNoMore && !isLoadingMore && mItemCount - mLastCompletely <= 1) {
                    // 最后一个可见的位置
                    isLoadingMore = true;
                    courseSortDataPresenter.loadMoreModel();
                }

            }
        });


    }

    /**
     * isNoMore is set by an empty load-more page and cleared by a refresh; isLoadingMore lets only
     * one load-more run at a time.
     */
    private boolean isNoMore;
    private boolean isLoadingMore;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_sort;
    }

    @Override
    protected void initData() {
        // The base class's pendingSubscriptions is handed to the presenter, so its requests are
        // collected in the fragment's own composite.
        courseSortDataPresenter = new CourseSortDataPresenter(context, pendingSubscriptions)
                .setCourseType(courseType);
        courseSortDataPresenter.attachView(this);
        courseSortDataPresenter.initData();

    }

    @Override
    protected void swipeRefreshListener() {
        // Refresh restarts at page 1; the presenter exists only after lazyLoad has run initData.
        courseSortDataPresenter.initData();
    }

    private void initAdapter() {
        mCourseSortAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(context, R.layout.item_audition_course) {
            @Override
            protected void convert(BaseAdapterHelper helper, AuditionCourseEntity.AuditionCourse item) {
                helper.setText(R.id.typeTv, item.getType());
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.resumeTv, item.getSubTitle());
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                helper.setText(R.id.clickCountTv, "参与人数：" + item.getClickCount());
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.posterTv), item.getPoster());
            }
        };
        mCourseSortAdapter.openLoadAnimation(new SlideInBottomAnimation());
        recyclerView.setAdapter(mCourseSortAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mCourseSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object o) {
                // The listener hands the item over as Object; it is cast back to the row type to
                // read the id for the curriculum screen.
                AuditionCourseEntity.AuditionCourse auditionCourse = (AuditionCourseEntity.AuditionCourse) o;
                Bundle b = new Bundle();
                b.putString("courseId", auditionCourse.getId());
                jump2Activity(CurriculumActivity.class, b);

            }

            @Override
            public void onItemLongClick(View v, int i) {

            }
        });
    }

    @Override
    public void viewShowData(List<AuditionCourseEntity.AuditionCourse> o) {

        // Refresh result: stops the spinner, clears both paging flags and replaces every row, so a
        // refresh after the end of the list turns paging back on.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isNoMore = false;
        isLoadingMore = false;
        mCourseSortAdapter.clear();
        mCourseSortAdapter.addAll(o);
    }

    @Override
    public void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> o) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Cleared first so that a failed page still lets the next scroll try again; only the
        // empty-page check below stops further paging.
        isLoadingMore = false;
        // An empty page is taken as the end of the list; null, from a failed request, is not.
        // Adding an empty or null list changes nothing.
        if (o != null && (o.size() == 0 || o.isEmpty())) {
            ToastUtil.show("没有更多了");
            isNoMore = true;
        }
        mCourseSortAdapter.addAll(o);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null if the view is destroyed before lazyLoad ever created it.
        if (courseSortDataPresenter != null) {
            courseSortDataPresenter.detachView();
        }
    }
}
