/*
 * Loads pages of video results for one attached view, choosing the endpoint by videoType. initData
 * requests page 1 and loadMoreModel the next page; both go through getData, which for free_video
 * calls getFreeVideoListData and for hot_video calls getHotVideoListData, adding each subscription
 * to the CompositeSubscription supplied by the activity. Any other videoType, famous_video
 * included, sends no request and produces no callback. Failures go through loadFailed, which
 * toasts the error and rolls back a load-more page.
 */
package com.vellalin.music.ui.activity.freevideo;

import android.content.Context;

import com.vellalin.music.bean.search.SearchResultListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FreeVideoDataPresenter implements FreeVideoContract.Presenter {
    private FreeVideoContract.View view;
    private int currentPage = 1;
    public Context context;
    public CompositeSubscription compositeSubscription;
    private boolean isHotVideo = false;
    private String videoType;
    private boolean isNoMore;
    private String keyword;


    public FreeVideoDataPresenter(Context context, CompositeSubscription
            compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    public void setIsHotVideo(boolean isHotVideo) {
        this.isHotVideo = isHotVideo;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoType(String videoType, String keyword) {
        this.videoType = videoType;
        this.keyword = keyword;
    }

    @Override
    public void initData() {
        currentPage = 1;
        getData(currentPage, false);
    }

    @Override
    public void loadMoreModel() {
        // Only the hot_video branch ever sets isNoMore, so for free_video this check always lets
        // the next page be requested.
        if (!isNoMore) {
            currentPage++;
            getData(currentPage, true);
        }
    }

    @Override
    public void attachView(FreeVideoContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // clear() unsubscribes every subscription in the set, including ones added by the
        // activity, and leaves the set usable for later adds.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        view = null;
    }

    /**
     * A failed list request is toasted and ends the view's load; a load-more gives its page back.
     */
    private void loadFailed(Throwable e, boolean isLoadMore) {
        ToastUtil.show(e.getMessage());
        if (isLoadMore) {
            // For example, a failed page 3 sets currentPage back to 2, so the next load-more
            // requests page 3 again.
            currentPage--;
            view.viewLoadMore(null);
        } else {
            view.viewShowData(null);
        }
    }

    /**
     * The parameter shadows the currentPage field; videoType must be non-null, since equals is
     * called on it.
     */
    private void getData(int currentPage, final boolean isLoadMore) {
        //免费视频
        if (videoType.equals("free_video")) {
            Subscriber<SearchResultListEntity> subscriber = new Subscriber<SearchResultListEntity>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loadFailed(e, isLoadMore);
                }

                @Override
                public void onNext(SearchResultListEntity searchResultEntity) {
                    // A failure message is toasted, but whatever list came back is still passed to
                    // the view.
                    if(!searchResultEntity.success) {
                        ToastUtil.show(searchResultEntity.message);
                    }
                    if (isLoadMore) {
                        // Free-video pages are passed on without touching isNoMore.
                        view.viewLoadMore(searchResultEntity.searchResultEntities);
                    } else {
                        view.viewShowData(searchResultEntity.searchResultEntities);
                    }
                }
            };
            Subscription subscription = HttpMethods.getInstance().getFreeVideoListData(subscriber, currentPage);
            // Adding to the shared set lets detachView cancel the request.
            compositeSubscription.add(subscription);
        }
        //热门视频
        if (videoType.equals("hot_video")) {
            Subscriber<SearchResultListEntity> subscriber = new Subscriber<SearchResultListEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loadFailed(e, isLoadMore);
                }

                @Override
                public void onNext(SearchResultListEntity searchResultEntity) {
                    if(!searchResultEntity.success) {
                        ToastUtil.show(searchResultEntity.message);
                    }
                    if (isLoadMore) {
                        // An empty or null later page stops further paging; a fresh first page
                        // below lets it resume.
                        if(searchResultEntity.searchResultEntities == null || searchResultEntity.searchResultEntities.size() ==0){
                            isNoMore = true;
                        }
                        view.viewLoadMore(searchResultEntity.searchResultEntities);
                    } else {
                        view.viewShowData(searchResultEntity.searchResultEntities);
                        isNoMore = false;
                    }
                }
            };
            Subscription subscription = HttpMethods.getInstance().getHotVideoListData(subscriber, currentPage);
            compositeSubscription.add(subscription);
        }
    }
}
