/*
 * Loads paged audition-course search results through HttpMethods with RxJava subscribers and
 * pushes them to the attached view. setKey must come before initData, which restarts at page 1, or
 * before loadMoreModel, which advances one page unless an empty page has been seen. Each request's
 * subscription joins the shared CompositeSubscription, so detachView can clear them all along with
 * the view reference.
 */
package com.vellalin.music.ui.activity.seach;

import android.content.Context;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索展示的搜索结果数据
 */

public class SearchDataPresenter implements SearchActivityContract.Presenter {

    public Context context;
    /**
     * Pages start at 1; loadMoreModel increments this before the request, and a failed load-more
     * rolls it back.
     */
    private int currentPage = 1;
    private SearchActivityContract.View view;
    public CompositeSubscription compositeSubscription;
    /**
     * Set once a load-more returns no rows, which blocks further paging until a first-page search
     * comes back.
     */
    private boolean isNoMore;
    private String key = "";

    public SearchDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void initData() {
        currentPage = 1;
        getData(currentPage, false, key);

    }

    @Override
    public void loadMoreModel() {
        if(!isNoMore){
            currentPage++;
            getData(currentPage, true, key);
        }
    }

    @Override
    public void attachView(SearchActivityContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if(compositeSubscription!=null){
            compositeSubscription.clear();
        }
        view = null;
    }

    /**
     * 获取真实数据
     */
    private void getData(int currentPage, final boolean isLoadMore, String key) {

        Subscriber<AuditionCourseEntity> subscriber =  new Subscriber<AuditionCourseEntity>(){
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The parameter shadows the field, so the rollback happens only if no newer page
                // was asked for meanwhile; for example, if page 3 fails while the field is still
                // 3, it returns to 2 and the next scroll retries page 3.
                if(isLoadMore && SearchDataPresenter.this.currentPage == currentPage){
                    SearchDataPresenter.this.currentPage--;
                }
                ToastUtil.show("数据解析出错");
            }

            @Override
            public void onNext(AuditionCourseEntity entity) {
                // A false success flag only shows a message; the data is still handed to the view
                // below.
                if(!entity.success){
                    if(isLoadMore){
                        ToastUtil.show("没有相关数据");
                    }else{
                        ToastUtil.show(entity.message);
                    }
                }

                if(isLoadMore){
                    if(entity.data== null || entity.data.size() == 0){
                        ToastUtil.show("没有更多啦");
                        isNoMore = true;
                    }else{
                        isNoMore = false;
                    }
                    view.viewLoadMore(entity.data);
                }else{
                    if(entity.data== null || entity.data.size() == 0){
                        ToastUtil.show("没有相关数据");
                    }
                    view.viewShowData(entity.data);
                    // A first-page result turns paging back on, even when it was empty.
                    isNoMore = false;
                }
            }
        };

        // Passes the parameter page, the same value onError compares the field against.
        Subscription subscription = HttpMethods.getInstance().searchVideoData(subscriber, currentPage, key);
        compositeSubscription.add(subscription);
    }
}
