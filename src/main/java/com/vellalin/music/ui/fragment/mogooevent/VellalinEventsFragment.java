/*
 * Shows events in a RecyclerView fed by VellalinEventDataPresenter. The first load runs lazily,
 * once the fragment is prepared and visible: initData creates the presenter with
 * pendingSubscriptions, attaches this fragment and requests page 1. Swipe-refresh requests page 1
 * again, and scrolling to the end asks for the next page. The presenter answers through setData,
 * which replaces the rows, or viewLoadMore, which appends them, and both stop the refresh spinner.
 * Tapping a row opens a web view activity with that item's news URL, and onDestroyView detaches
 * the presenter so its pending requests are cleared.
 */
package com.vellalin.music.ui.fragment.mogooevent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;

import java.util.List;

/**
 * 蘑菇活动界面
 */
public class VellalinEventsFragment extends AbsLazyBaseFragment implements VellalinEventFragmentContract.View {

    private RecyclerView recyclerView;
    private QuickAdapter<MogoEventEntity> mogoEventEntityQuickAdapter;
    private boolean isNoMore;

    /**
     * Created only in initData, so it stays null until the first lazy load has run.
     */
    VellalinEventDataPresenter vellalinEventDataPresenter;



    public static VellalinEventsFragment getInstance(){
        VellalinEventsFragment vellalinEventsFragment=new VellalinEventsFragment();
        return vellalinEventsFragment;
    }


    @Override
    protected void lazyLoad() {
        // All three inherited flags must hold, so page 1 loads once, the first time the fragment
        // is both ready and visible. Clearing isFirstLoad keeps later visibility changes from
        // reloading.
        if (isPrepared && isVisibleToUser && isFirstLoad) {
            initData();
            isFirstLoad = false;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView= (RecyclerView) getView(view,R.id.vellalin_event_rv);
        initAdapter();
        initSwipeRefreshLayout(view);

        // Load the next page once the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();

                int mItemCount=mLayoutManager.getItemCount();
                int mLastCompletely=mLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items, a last visible position of 19 gives 1 and triggers a
                // load, while 18 gives 2 and does not. This runs on every scroll state change; the
                // presenter's flags drop repeat calls.
                if (mItemCount-mLastCompletely<=1){
                    vellalinEventDataPresenter.loadMoreModel();
                }
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_vellalin_event;
    }

    @Override
    protected void initData() {
        // The inherited pendingSubscriptions is shared with the presenter, so its requests are
        // grouped with this fragment's other subscriptions.
        vellalinEventDataPresenter =new VellalinEventDataPresenter(context, pendingSubscriptions);
        vellalinEventDataPresenter.attachView(this);
        vellalinEventDataPresenter.initData();
    }

    @Override
    protected void swipeRefreshListener() {
        // A refresh asks for page 1 again, and the result replaces all rows through setData.
        vellalinEventDataPresenter.initData();
    }

    private void initAdapter(){
        mogoEventEntityQuickAdapter = new QuickAdapter<MogoEventEntity>(context, R.layout.item_vellalin_event) {
            @Override
            protected void convert(BaseAdapterHelper helper, MogoEventEntity item) {
                helper.setText(R.id.vellalin_event_title_tv,item.getTitle());
                helper.setText(R.id.release_time_tv,item.getReleaseTime());
                helper.setText(R.id.author_tv,item.getAuthor());
                ImageShowUtil.getInstance().loadImage(context,helper.getImageView(R.id.vellalin_event_cover_iv),item.getPoster());

            }
        };
        mogoEventEntityQuickAdapter.openDefaultAnimation();
        recyclerView.setAdapter(mogoEventEntityQuickAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mogoEventEntityQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                // The tag is cast to the row's MogoEventEntity.
                MogoEventEntity item= (MogoEventEntity) tag;
                Bundle b=new Bundle();
                b.putString("newsUrl",item.getNewsUrl());
                // The page title is a fixed string, not the item's title.
                b.putString("newsTitle","蘑菇音乐");
                jump2Activity (MoguWebViewActivity.class,b);

            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
    }

    @Override
    public void setData(List<MogoEventEntity> data) {
        // Both callbacks stop the spinner because a refresh result can arrive through either one;
        // a failed refresh calls viewLoadMore.
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // Clearing first makes a first-page result replace the list instead of adding to it.
        mogoEventEntityQuickAdapter.clear();
        mogoEventEntityQuickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<MogoEventEntity> data) {
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        // Appends after the rows already shown.
        mogoEventEntityQuickAdapter.addAll(data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before the lazy load ever created the presenter.
        if (vellalinEventDataPresenter != null) vellalinEventDataPresenter.detachView();
    }
}
