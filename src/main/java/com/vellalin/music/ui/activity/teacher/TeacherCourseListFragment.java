/*
 * Shows a teacher's videos as a vertical paged list, with price labels that depend on VIP status
 * and on whether each video is already paid. Each time initData runs, it reads the teacher id from
 * the arguments and the VIP flag from the cached user JSON, then requests page currentPage. The
 * video list response appends rows to the adapter. Scrolling to the end advances the page, and a
 * swipe refresh starts over from page 1. isLoadMore and isNoMore carry the paging state between
 * these calls, and a failed load-more rolls the page number back.
 */
package com.vellalin.music.ui.activity.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.bean.video.VideoEntity;
import com.vellalin.music.bean.video.VideoListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

/**
 * 教室
 * <p>
 */
public class TeacherCourseListFragment extends AbsLazyBaseFragment {

    private RecyclerView recyclerView;
    private QuickAdapter<VideoEntity> adapter;
    /**
     * Page numbers are 1-based and sent unchanged to the video list request.
     */
    private int currentPage = 1;
    /**
     * isLoadMore becomes true after a scroll-triggered load and false on refresh; isNoMore is set
     * when a load-more page comes back empty and cleared by any page with rows.
     */
    private boolean isLoadMore, isNoMore;

    /**
     * Recomputed on every initData from the cached user JSON, so it can change between pages.
     */
    private boolean isVIP;

    public static TeacherCourseListFragment getInstance() {
        TeacherCourseListFragment instance = new TeacherCourseListFragment();
        return instance;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view is prepared, visible and not loaded before; afterwards paging
        // and refresh drive the loads.
        if (isPrepared && isVisibleToUser && isFirstLoad) {
            initData();
            isFirstLoad = false;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView = getView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        initAdapter();

        initSwipeRefreshLayout(view);

        // Runs when scrolling comes to rest while the last visible item is the final or
        // second-to-last one; with 10 items, index 9 gives 10 - 9 = 1 and triggers. currentPage
        // advances only while isNoMore is not set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                if (mItemCount - mLastCompletely <= 1) { //当前屏幕的位置等于最后一个位置，开始刷新
                    isLoadMore = true;
                    if (isNoMore) {
                        // At the end of the list, a further scroll only stops the spinner and
                        // requests nothing.
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        currentPage++;
                        initData();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new QuickAdapter<VideoEntity>(context, R.layout.item_video_list_rv) {
            @Override
            protected void convert(BaseAdapterHelper helper, VideoEntity item) {
                boolean isPay = item.isIsPay();

                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.video_cover_iv), item.getPoster());
                helper.setText(R.id.video_title_tv, item.getName());

                // VIP status overrides every price label; after that, a paid priced video shows as
                // bought, "0" shows as free, and anything else shows the coin price.
                if (isVIP) {
                    helper.setText(R.id.video_price_tv, "VIP免费观看");
                } else {
                    if (isPay && !"0".equals(item.getPrice())) {
                        helper.setText(R.id.video_price_tv, "已购买");
                    } else {
                        if ("0".equals(item.getPrice())) {
                            helper.setText(R.id.video_price_tv, "免费");
                        } else {
                            helper.setText(R.id.video_price_tv, "蘑菇币： " + item.getPrice());
                        }

                    }
                }


                helper.setText(R.id.video_views_tv, "观看人数：" + item.getHitCount());

            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                VideoEntity videoEntity = (VideoEntity) tag;
                // The teacher id for the event comes from preferences under "teacher_id", not from
                // the arguments.
                String teacherId = (String) SPUtils.get(context, "teacher_id", "");
                EventBus.getDefault().post(new EventBusManager.EBVideoListClick(teacherId, videoEntity.getId(), videoEntity.getName()));
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.setRefreshing(true);
        Bundle bundle = getArguments();
        // The teacher id from the arguments is used as the room id of the list request.
        String teacherId = bundle.getString("teacherId");
        bundle.getString("videoId");

        String userJson = (String) SPUtils.get(context, "user_status_json", "");
        // With no cached JSON, Gson returns null for the empty string, so isVIP becomes false.
        UserInfoEntity user = new Gson().fromJson(userJson, UserInfoEntity.class);
        isVIP = user != null && user.data.isIsVip();

        getData(currentPage, teacherId);
    }

    @Override
    protected void swipeRefreshListener() {
        // Resets to page 1 and clears the rows before reloading; isNoMore is left as is until the
        // next response.
        currentPage = 1;
        isLoadMore = false;
        adapter.clear();
        initData();
    }


    public void getData(int page, String roomId) {

        Subscriber<VideoListEntity> subscriber = new Subscriber<VideoListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                // Rolls back a failed load-more so the next scroll retries the same page; if page
                // 3 fails, currentPage returns to 2 and the next scroll asks for 3 again.
                if (isLoadMore && currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.show("加载失败");
            }

            @Override
            public void onNext(VideoListEntity list) {
                swipeRefreshLayout.setRefreshing(false);

                if (!list.success) {
                    ToastUtil.show(list.message);
                }

                // An empty page during load-more only marks the end; an empty first page shows
                // "老师视频更新中" instead.
                if (isLoadMore && list.data.list.size() == 0) {
                    isNoMore = true;
                } else {
                    int videoSize = list.data.list.size();
                    if (videoSize == 0) {
                        ToastUtil.show("老师视频更新中");
                    }
                    adapter.addAll(list.data.list);
                    isNoMore = false;
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().videoList(subscriber, page, roomId);
        pendingSubscriptions.add(subscription);
    }

}
