/*
 * Lists the user's purchased video courses in a paged RecyclerView and opens
 * TXTeacherVideoActivity for a tapped video. getData requests a page through HttpMethods with the
 * stored access token and appends the returned entities to the adapter. Paging follows the same
 * rules as the public-course list: currentPage is the page to request, isLoadMore marks a
 * scroll-triggered fetch, and isNoMore stops scroll fetches after an empty load-more page. A swipe
 * refresh restarts at page 1 with a cleared list.
 */
package com.vellalin.music.ui.activity.purchase;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.purchase.PurchaseVideoEntity;
import com.vellalin.music.bean.purchase.PurchaseVideoListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;

import rx.Subscriber;
import rx.Subscription;

/*** 购买记录 视频课
 */
public class PurchaseVideoHistoryFragment extends AbsLazyBaseFragment {

    private RecyclerView recyclerView;
    private QuickAdapter<PurchaseVideoEntity> adapter;
    private int currentPage = 1;
    private boolean isLoadMore;
    private boolean isNoMore;

    public static PurchaseVideoHistoryFragment getInstance(String userId) {
        Bundle b = new Bundle();
        b.putString("user_id", userId);
        PurchaseVideoHistoryFragment f = new PurchaseVideoHistoryFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected void lazyLoad() {
        // Unlike the public-course tab, this loads on the first lazyLoad call without checking
        // isPrepared or isVisibleToUser; flipping isFirstLoad sets it to false, so later calls
        // skip.
        if (isFirstLoad) {
            initData();
            isFirstLoad = !isFirstLoad;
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
                // With 10 items and a last visible index of 9, 10 - 9 = 1 meets the near-end test
                // once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mItemCount - mLastCompletely <= 1) {
                    currentPage++;
                    isLoadMore = true;
                    // Scroll fetches never show the spinner, so a leftover refresh spinner is
                    // cleared before fetching.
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
        // Rows reuse the item_search_result_rv layout: the price view shows the purchase time and
        // is recolored grey_700.
        adapter = new QuickAdapter<PurchaseVideoEntity>(context, R.layout.item_search_result_rv) {
            @Override
            protected void convert(BaseAdapterHelper helper, PurchaseVideoEntity item) {
                helper.setText(R.id.search_title_tv, item.getVideoName());
                helper.setText(R.id.search_name_tv, item.getTeacherName());
                helper.setText(R.id.search_price_tv, "购买时间：" + item.getBuyTime());
                helper.setTextColor(R.id.search_price_tv, ContextCompat.getColor(context,R.color.grey_700));
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.search_cover_iv), item.getVideoPhoto());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                PurchaseVideoEntity item = (PurchaseVideoEntity) tag;
                Bundle b = new Bundle();
                // The target activity receives the teacher id, the video id and the video name as
                // extras.
                b.putString("teacherId", item.getTeacherId());
                b.putString("videoId", item.getVideoId());
                b.putString("videoTitle", item.getVideoName());
                jump2Activity(TXTeacherVideoActivity.class, b);
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_purchase_video;
    }

    @Override
    protected void initData() {
        getData(currentPage);
    }

    @Override
    protected void swipeRefreshListener() {
        currentPage = 1;
        isLoadMore = false;
        // Old rows are cleared so page 1 is not appended after them; the page-1 response also
        // clears isNoMore because isLoadMore is now false.
        adapter.clear();
        initData();
    }


    public void getData(int page) {
        // The spinner is shown only for the first load and for refreshes; load-more fetches rely
        // on scrolling alone.
        if (!isLoadMore) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String token = (String) SPUtils.get(context, "access_token", "");
        Subscriber<PurchaseVideoListEntity> subscriber = new Subscriber<PurchaseVideoListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors show no message here; they only stop the spinner and roll back a
                // load-more page, so a failed page 4 returns currentPage to 3 for the next scroll.
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore && currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onNext(PurchaseVideoListEntity purchaseVideoListEntity) {
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A failed response toasts its message and then still goes through the list
                // handling below.
                if (!purchaseVideoListEntity.success) {
                    ToastUtil.show(purchaseVideoListEntity.message);
                }
                // An empty page ends paging only during load-more; otherwise the page is appended
                // and paging is re-enabled.
                if (isLoadMore && purchaseVideoListEntity.purchaseVideoEntities.size() == 0) {
                    isNoMore = true;
                } else {
                    adapter.addAll(purchaseVideoListEntity.purchaseVideoEntities);
                    isNoMore = false;
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().purchaseVideoList(subscriber, page, token);
        // The subscription is kept in pendingSubscriptions from the base class.
        pendingSubscriptions.add(subscription);
    }

}
