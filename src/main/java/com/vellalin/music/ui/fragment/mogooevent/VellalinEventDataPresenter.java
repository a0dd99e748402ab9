/*
 * Pages through a remote event list for one view: initData asks for page 1 and hands the rows to
 * setData, while loadMoreModel asks for the next page and hands the rows to viewLoadMore. The
 * public methods and the subscriber callbacks share currentPage, isNoMore and isLoadingMore.
 * attachView must run before any request, because the callbacks call the view directly. Each
 * request's subscription goes into the CompositeSubscription passed in, and detachView clears it.
 */
package com.vellalin.music.ui.fragment.mogooevent;

import android.content.Context;

import com.vellalin.music.bean.mogooevent.VellalinEventListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VellalinEventDataPresenter implements VellalinEventFragmentContract.Presenter{

    /**
     * Last requested page, starting at 1. initData resets it, a load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private int currentPage = 1;

    /**
     * Set when a load-more page comes back null or empty; it blocks loadMoreModel until initData
     * clears it.
     */
    private boolean isNoMore;

    /**
     * Stops load-more requests from overlapping. It is set before the request and cleared on
     * completion, on error or on detach.
     */
    private boolean isLoadingMore;

    private VellalinEventFragmentContract.View view;

    public Context context;
    public CompositeSubscription compositeSubscription;

    public VellalinEventDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void initData() {
        currentPage = 1;
        isNoMore = false;
        getData(currentPage,false);
    }

    @Override
    public void loadMoreModel() {
        // With page 2 still in flight, repeated scroll callbacks do nothing here, so page 3 is not
        // requested twice.
        if (!isNoMore && !isLoadingMore){
            isLoadingMore = true;
            currentPage++;
            getData(currentPage,true);
        }
    }


    @Override
    public void attachView(VellalinEventFragmentContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (compositeSubscription != null) compositeSubscription.clear();
        isLoadingMore = false;
        view = null;
    }

    private void getData(int currentPage, final boolean isAddMore){
        Subscriber<VellalinEventListEntity> subscriber=new Subscriber<VellalinEventListEntity>() {
            @Override
            public void onCompleted() {
                // Only the load-more path has a busy flag to clear; a first-page request keeps no
                // such state.
                if (isAddMore) isLoadingMore = false;
            }

            @Override
            public void onError(Throwable e) {
                if (isAddMore) {
                    // The field needs the qualifier because the parameter shadows it. Example:
                    // page 3 fails, so the count returns to 2, and the next loadMoreModel asks for
                    // 3 again.
                    VellalinEventDataPresenter.this.currentPage--;
                    isLoadingMore = false;
                } else {
                    // A failed refresh stops the spinner and keeps the rows shown.
                    view.viewLoadMore(null);
                }
            }

            @Override
            public void onNext(VellalinEventListEntity vellalinEventListEntity) {
                // An unsuccessful response only shows the server message and leaves the view and
                // isNoMore untouched.
                if (!vellalinEventListEntity.success){
                    ToastUtil.show(vellalinEventListEntity.message);
                }else {
                    if (isAddMore){
                        // A null or empty page marks the end, but that page is still passed to
                        // viewLoadMore below.
                        if (vellalinEventListEntity.datas==null||vellalinEventListEntity.datas.size()==0){
                            isNoMore=true;
                        }else {
                            isNoMore=false;
                        }

                        view.viewLoadMore(vellalinEventListEntity.datas);
                    }else {
                        view.setData(vellalinEventListEntity.datas);
                    }
                }
            }
        };

        // The page number goes into the request, and adding the subscription lets detachView's
        // clear unsubscribe it.
        Subscription subscription= HttpMethods.getInstance().vellalinNewsList(subscriber,currentPage);
        compositeSubscription.add(subscription);
    }

}
