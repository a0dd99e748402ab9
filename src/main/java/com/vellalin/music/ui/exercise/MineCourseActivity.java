/*
 * Shows the user's course list as a paged vertical list: page 1 loads on start, and later pages
 * load when the list is scrolled near its end. getMycourse is the single loader, called from
 * initData, the scroll listener and removeCourse. Its subscriber updates the shared page,
 * isLoadMore, isLoading and isNoMore fields that gate the next request. Removing a course resets
 * to page 1, reloads the list and posts a sticky EBAddLesson event, which MineExerciseFragment
 * handles by reloading its plan. The progress dialog shown in initData is dismissed when any load
 * returns.
 */
package com.vellalin.music.ui.exercise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

/**
 * des：我的课单界面
 */
public class MineCourseActivity extends AbsBaseActivity {
    private RecyclerView recyclerView;
    private CustomTopTitleBar custom_top_title_bar;
    /**
     * One-based page number sent to the server as a string; the scroll listener increments it
     * before a load-more request, and a failed load-more decrements it again.
     */
    private int page = 1;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> quickAdapter;
    /**
     * Tells the response handlers whether the current request appends a later page: in onNext it
     * decides whether an empty result sets isNoMore, and in onError whether page is rolled back.
     */
    private boolean isLoadMore;
    private boolean isNoMore;
    /**
     * Set only by the scroll listener and cleared when a response or error arrives, so no further
     * scroll-triggered request goes out while one is pending.
     */
    private boolean isLoading;
    private MaterialDialog materialDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mine_course;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        custom_top_title_bar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        //左边的点击事件
        custom_top_title_bar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within one of the item count; for
                // example, with 20 items and position 19 visible, 20 - 19 = 1 triggers a load.
                if (mItemCount - mLastCompletely <= 1) {
                    // isNoMore is set only after a later page comes back empty. Until then, a
                    // scroll-state change near the bottom advances page and sends another request
                    // once the previous one has finished.
                    if (!isNoMore && !isLoading) {
                        isLoadMore = true;
                        isLoading = true;
                        page++;
                        getMycourse(String.valueOf(page));
                    }
                }
            }
        });

        quickAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(mContext, R.layout.item_my_course) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuditionCourseEntity.AuditionCourse item) {
                ImageView coverIv = helper.getImageView(R.id.posterIv);
                helper.setText(R.id.mineCourseTv, item.getTitle());
                helper.setText(R.id.mineCourseSubTv, "共" + item.getPeriod() + " " + "共" + item.getClickCount() + "人参与");
                ImageShowUtil.getInstance().loadImage(context, coverIv, item.getPoster());
                ImageView delete = helper.getImageView(R.id.deleteIv);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The course is removed on tap with no confirmation; the list is rebuilt
                        // only after the server answers.
                        removeCourse(item.getId());
                    }
                });

                helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("courseId", item.getId());
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });
            }
        };
        quickAdapter.openRippleEffect(false);
        recyclerView.setAdapter(quickAdapter);

    }

    private void removeCourse(String courseId) {
        Subscriber<VellalinBaseEntity> subscriber = new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed removal is only logged, and the list stays as it was.
                LogUtil.i(TAG, e.toString());
            }

            @Override
            public void onNext(VellalinBaseEntity entity) {
                // Resets paging and clears the adapter before reloading, so the list is rebuilt
                // from page 1 rather than appended to; with isLoadMore false, the reload's onNext
                // also clears isNoMore.
                page = 1;
                isLoadMore = false;
                quickAdapter.clear();
                getMycourse(page + "");
                EventBus.getDefault().postSticky(new EventBusManager.EBAddLesson());
            }
        };
        Subscription subscription = HttpMethods.getInstance().removeCourse(subscriber, courseId);
        compositeSubscription.add(subscription);
    }

    @Override
    protected void initData() {
        // The dialog is cancelable and shows an indeterminate spinner; getMycourse's callbacks
        // dismiss it on each response, including scroll-triggered ones.
        materialDialog = new MaterialDialog.Builder(this).cancelable(true).content("正在加载").progress(true, 0).build();
        materialDialog.show();
        getMycourse(page + "");
    }

    private void getMycourse(String page) {
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                materialDialog.dismiss();
                isLoading = false;
                // Rolls page back only for load-more requests, so the next scroll asks for the
                // same page again; for example, if page 3 fails, page returns to 2 and the next
                // scroll requests 3.
                if (isLoadMore) {
                    MineCourseActivity.this.page--;
                }

            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {
                materialDialog.dismiss();
                isLoading = false;

                if (isLoadMore) {
                    // A later page with null or no data marks the end of the list and stops
                    // further scroll loads; a first-page load clears the mark instead.
                    if (auditionCourseEntity.data == null || auditionCourseEntity.data.size() == 0) {
                        isNoMore = true;
                    }
                } else {
                    isNoMore = false;
                }
                quickAdapter.addAll(auditionCourseEntity.data);

            }
        };
        compositeSubscription.add(subscriber);
        HttpMethods.getInstance().myCourse(subscriber, page);
    }
}
