/*
 * Shows the early-education courses as a two-column grid of posters, fetched once on start.
 * initViewAndEvent binds the views and builds the adapter before initData requests the first page,
 * whose items are appended to that adapter. Tapping a poster opens CurriculumActivity for that
 * course. The request's subscription goes into the inherited compositeSubscription.
 */
package com.vellalin.music.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * 早幼教课程展示
 */

public class EarlyEducationActivity extends AbsBaseActivity {

    private RecyclerView recyclerView;
    private ImageView finishIv;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_early_education;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        setStatusColor(R.color.green, 0);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Vertical scrolling is turned off on the grid's layout manager, so the list itself never
        // scrolls; each row holds two items.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        finishIv = (ImageView) findView(R.id.finishIv);
        initOnClick();
        // Must follow the findView calls above, since initAdapter attaches the adapter to
        // recyclerView.
        initAdapter();
    }

    private void initOnClick() {
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void initAdapter() {
        adapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(mContext, R.layout.item_topic_aya) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuditionCourseEntity.AuditionCourse item) {
                ImageView cover = helper.getImageView(R.id.aya_cover_iv);
                ImageShowUtil.getInstance().loadImage(mContext, cover, item.getPoster());
                helper.setText(R.id.aya_title, item.getTitle());
                // The period count gets the suffix 课时, so a period of 12 shows as "12课时".
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        // The course is passed under the key courseId, the same key
                        // AuditionCourseActivity uses when opening CurriculumActivity.
                        b.putString("courseId", item.getId());
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("加载失败，请稍后重试");
            }

            @Override
            public void onNext(AuditionCourseEntity moreContentDataEntity) {
                // When success is false and the list is empty, only a no-data toast shows and
                // nothing is added. When success is false with items, the server message is shown
                // and the items are still added. A successful response is appended as is.
                if (!moreContentDataEntity.success){
                    if (moreContentDataEntity.data.size() == 0) {
                        ToastUtil.show("暂时没有数据...");
                        return;
                    }
                    ToastUtil.show(moreContentDataEntity.message);
                }
                adapter.addAll(moreContentDataEntity.data);
            }
        };
        // Only page 1 is requested; this screen has no load-more.
        Subscription subscription = HttpMethods.getInstance().getEarlyLearningCourseListData(subscriber, 1);
        compositeSubscription.add(subscription);
    }
}
