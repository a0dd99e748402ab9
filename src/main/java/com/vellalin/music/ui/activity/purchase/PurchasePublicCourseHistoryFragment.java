/*
 * Lists the user's purchased public courses in a paged RecyclerView and opens a live room for a
 * course that is neither not started nor ended. getData fetches pages through HttpMethods with the
 * stored access token, and the results are appended to the adapter. Three fields drive paging:
 * currentPage is the page to request, isLoadMore marks a scroll-triggered fetch that skips the
 * pull-to-refresh spinner, and isNoMore stops further scroll fetches after an empty load-more
 * page. A swipe refresh resets paging to page 1 and clears the list, and the first fetch waits for
 * lazyLoad.
 */
package com.vellalin.music.ui.activity.purchase;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.live.LivePlayActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * 公开课记录
 */

public class PurchasePublicCourseHistoryFragment extends AbsLazyBaseFragment {

    private QuickAdapter<PublicCourseEntity> adapter;
    /**
     * Pages start at 1; the counter goes up on each near-end scroll, goes down only when a
     * load-more request fails, and is reset to 1 on refresh.
     */
    private int currentPage = 1;
    private boolean isLoadMore;
    /**
     * Set by an empty load-more page and cleared whenever a page is added; while it is set,
     * scrolling advances currentPage but fetches nothing.
     */
    private boolean isNoMore;
    private RecyclerView recyclerView;


    public static PurchasePublicCourseHistoryFragment getInstance(String userId) {
        PurchasePublicCourseHistoryFragment f = new PurchasePublicCourseHistoryFragment();
        Bundle b = new Bundle();
        b.putString("user_id", userId);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void lazyLoad() {
        // Loads once, and only after the view is prepared and the fragment is visible, so a hidden
        // tab does not fetch; clearing isFirstLoad then blocks repeats.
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

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                // Near-end test: with 20 items and last visible index 19 the gap is 1. With no
                // items, findLastVisibleItemPosition returns -1, so 0 - (-1) = 1 also triggers.
                // Runs only when the scroll settles to idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mItemCount - mLastCompletely <= 1) {
                    currentPage++;
                    isLoadMore = true;
                    // A scroll fetch never turns the spinner on, so any spinner still showing from
                    // a refresh is dismissed here.
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (!isNoMore) {
                        initData();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void initAdapter() {
        adapter = new QuickAdapter<PublicCourseEntity>(context, R.layout.item_practice_class) {
            @Override
            protected void convert(BaseAdapterHelper helper, PublicCourseEntity publicCourseEntity) {
                LinearLayout buy = helper.getView(R.id.ll_buy_area);
                TextView courseStatus = helper.getTextView(R.id.status_tv);
                courseStatus.setText(publicCourseEntity.getStatus());
                // The item_practice_class row includes a buy area, which is always hidden in this
                // list.
                buy.setVisibility(View.GONE);
                helper.setText(R.id.tv_class_name, publicCourseEntity.getTitle());
                helper.setText(R.id.tv_class_time, "开始时间：" + publicCourseEntity.getStartTime());
                helper.setText(R.id.tv_username, publicCourseEntity.getTeacherName());
                ImageShowUtil.getInstance().loadAvatarRound(context, helper.getImageView(R.id.iv_avatar), publicCourseEntity.getIcon());
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.iv_logo), publicCourseEntity.getPoster());

            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                PublicCourseEntity publicCourseEntity = (PublicCourseEntity) tag;
                // The status string decides the action: not-started and ended courses only show a
                // toast, and any other status opens LivePlayActivity with the teacher id as roomId
                // along with the class id.
                if ("未开始".equals(publicCourseEntity.getStatus())){
                    ToastUtil.show("公开课还未开始");
                } else if ("已结束".equals(publicCourseEntity.getStatus())){
                    ToastUtil.show("公开课已结束");
                } else {
                    Bundle b = new Bundle();
                    b.putString("roomId", publicCourseEntity.getTeacherId());
                    b.putString("classId", publicCourseEntity.getClassId());
                    jump2Activity(LivePlayActivity.class, b);
                }
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_purchase_course;
    }

    @Override
    protected void initData() {
        getData(currentPage);
    }

    @Override
    protected void swipeRefreshListener() {
        currentPage = 1;
        isLoadMore = false;
        // Clearing before the page-1 fetch keeps the refreshed rows from being appended after the
        // old ones; isNoMore is left as is, but the page-1 response clears it because isLoadMore
        // is now false.
        adapter.clear();
        initData();
    }


    public void getData(int page) {
        // An empty token is sent when none is stored.
        String token = (String) SPUtils.get(context, "access_token", "");
        if (!isLoadMore) {
            swipeRefreshLayout.setRefreshing(true);
        }
        Subscriber<PublicCourseListEntity> subscriber = new Subscriber<PublicCourseListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors stop the spinner, tell the user, and roll back a load-more page.
                swipeRefreshLayout.setRefreshing(false);
                if (isLoadMore && currentPage > 1) {
                    // Example: a failed scroll to page 3 puts currentPage back to 2, so the next
                    // near-end scroll asks for page 3 again.
                    currentPage--;
                }
                ToastUtil.show("加载失败，请稍后重试");
            }

            @Override
            public void onNext(PublicCourseListEntity list) {
                swipeRefreshLayout.setRefreshing(false);
                // A failed response still falls through to the list handling below after the
                // message toast.
                if (!list.success) {
                    ToastUtil.show(list.message);
                }
                // Only a load-more page can set isNoMore; an empty refresh page is added as
                // nothing and clears isNoMore.
                if (isLoadMore && list.publicCourseEntities.size() == 0) {
                    isNoMore = true;
                } else {
                    adapter.addAll(list.publicCourseEntities);
                    isNoMore = false;
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().purchasePublicCourseList(subscriber, page, token);
        // The subscription is recorded in pendingSubscriptions from the base class.
        pendingSubscriptions.add(subscription);
    }
}
