/*
 * Shows a paged list of videos whose kind is chosen by the "videoType" extra, with
 * FreeVideoDataPresenter loading pages and calling viewShowData or viewLoadMore, both of which
 * append to the adapter. The bar title is picked from videoType: fixed text for free_video and
 * hot_video, the "keyword" extra for famous_video, and an empty string for any other value.
 * Tapping a row opens TXTeacherVideoActivity with the video id, teacher id and title; the bar's
 * right button opens CourseClassificationActivity.
 */
package com.vellalin.music.ui.activity.freevideo;

import android.os.Bundle;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.search.SearchResultEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.ui.activity.courseclassification.CourseClassificationActivity;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.List;

public class FreeVideoActivity extends AbsRecyclerViewActivity implements FreeVideoContract.View {

    private CustomTopTitleBar customTopTitleBar;
    private FreeVideoDataPresenter presenter;
    private boolean isFromHotVideo;
    private String videoType;
    private String keyword = "";
    private String topTitle = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_free_video;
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
        // videoType comes from the extras read in initData; equals is called on it, so it must be
        // set by then.
        if (videoType.equals("free_video")) {
            topTitle = "免费视频";
        } else if (videoType.equals("hot_video")) {
            topTitle = "热门视频";
        } else if (videoType.equals("famous_video")) {
            topTitle = keyword;
        }
        customTopTitleBar.setTopTitle(topTitle);
        customTopTitleBar.setRightClickListener(new CustomTopTitleBar.RightClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(CourseClassificationActivity.class, null);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Without extras the fields keep their defaults, with videoType staying null.
            isFromHotVideo = b.getBoolean("isHotVideo");
            videoType = b.getString("videoType");
            keyword = b.getString("keyword");
        }
        initSwipeRefreshLayout();
        initRecyclerView(R.layout.item_search_result_rv);
        // The spinner starts before the first request; viewShowData and viewLoadMore stop it.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        presenter = new FreeVideoDataPresenter(mContext, compositeSubscription);
        presenter.attachView(this);
        // The type must be set before initData, because the presenter's getData picks its request
        // by it.
        presenter.setVideoType(videoType, keyword);
        presenter.setIsHotVideo(isFromHotVideo);
        presenter.initData();
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        SearchResultEntity searchResultEntity = (SearchResultEntity) item;
        helper.setText(R.id.search_title_tv, searchResultEntity.getName());
        helper.setText(R.id.search_name_tv, searchResultEntity.getTeacherName());
        //不是免费互动时价格样式显示
        String price;
        // The prefixed price is shown only when the list is not free_video and the price is not
        // "0"; e.g. priceX "0" on hot_video still shows the free label.
        if (!videoType.equals("free_video") && !"0".equals(searchResultEntity.getPriceX())) {
            price = "蘑菇币：" + searchResultEntity.getPriceX();
        } else {
            price = "免费";
        }
        helper.setText(R.id.search_price_tv, price);
        helper.setText(R.id.search_views_tv, searchResultEntity.getHitCount() + "次播放");
        ImageShowUtil.getInstance()
                .loadImage(mContext, helper.getImageView(R.id.search_cover_iv), searchResultEntity
                        .getPoster());
    }

    @Override
    protected void swipeRefreshListener() {
        // viewShowData only appends, so the adapter is cleared here to make a refresh replace the
        // list.
        quickAdapter.clear();
        presenter.initData();
    }

    @Override
    protected void adapterItemClick(Object o) {
        SearchResultEntity searchResultEntity = (SearchResultEntity) o;
        Bundle b = new Bundle();
        b.putString("videoId", searchResultEntity.getVideoId());
        b.putString("teacherId", searchResultEntity.getTeacherId());
        b.putString("videoTitle", searchResultEntity.getName());
        jump2Activity(TXTeacherVideoActivity.class, b);
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        presenter.loadMoreModel();
    }

    @Override
    public void viewShowData(List<SearchResultEntity> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<SearchResultEntity> data) {
        // A load-more result also ends a refresh that is still showing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView clears the shared compositeSubscription, cancelling requests still pending.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
