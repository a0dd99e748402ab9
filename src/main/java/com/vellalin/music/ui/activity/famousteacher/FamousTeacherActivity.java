/*
 * Lists famous teachers in the recycler view provided by AbsRecyclerViewActivity, with
 * FamousTeacherDataPresenter fetching pages and calling back viewShowData or viewLoadMore. A pull
 * to refresh reloads the first page and replaces the list, while reaching the end asks the
 * presenter for the next page, which is appended. Tapping a teacher's cover opens
 * TeacherResumeActivity with that teacher's id.
 */
package com.vellalin.music.ui.activity.famousteacher;

import android.os.Bundle;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.famousteacherebean.FamousTeacherEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.List;

public class FamousTeacherActivity extends AbsRecyclerViewActivity implements FamousTeacherContract.View {

    private CustomTopTitleBar customTopTitleBar;
    private FamousTeacherDataPresenter presenter;
    private String title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_famous_teacher;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title field is only assigned in initData, so it reaches the bar only if the base
        // class runs initData before this method.
        customTopTitleBar.setTopTitle(title);

    }

    @Override
    protected void initData() {
        // Requires the launching intent to carry extras; a missing "title" key gives a null title.
        title = getIntent().getExtras().getString("title");
        initSwipeRefreshLayout();
        initRecyclerView(R.layout.item_famous_teacher_rv);
        presenter = new FamousTeacherDataPresenter(mContext, compositeSubscription);
        // The view is attached before initData so the presenter's callbacks have a target.
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, final Object item) {
        final FamousTeacherEntity famousTeacherEntity = (FamousTeacherEntity) item;
        ImageShowUtil.getInstance().loadNoCacheImage(mContext, helper.getImageView(R
                .id.famous_teacher_cover_iv), famousTeacherEntity.getPoster());
        helper.getImageView(R.id.famous_teacher_cover_iv).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The id is read from the bound item at the moment the cover is tapped.
                b.putString("teacherId", ((FamousTeacherEntity) item).getTeacherId());
                jump2Activity(TeacherResumeActivity.class, b);
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {
        swipeRefreshLayout.setRefreshing(true);
        presenter.initData();
    }

    @Override
    protected void adapterItemClick(Object o) {

    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        presenter.loadMoreModel();
    }

    @Override
    public void viewShowData(List<FamousTeacherEntity> data) {
        swipeRefreshLayout.setRefreshing(false);
        // Clearing first makes a first-page result replace the list instead of adding to it.
        quickAdapter.clear();
        quickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<FamousTeacherEntity> data) {
        quickAdapter.addAll(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if initData never ran; detachView also clears the activity's
        // compositeSubscription, cancelling requests still in flight.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
