/*
 * Loads audition courses page by page for an AuditionCourseContract.View, with a flag choosing
 * instrument courses. initData restarts at page 1 and loadMoreModel asks for the next page. Each
 * request's subscription is added to the CompositeSubscription the caller passed in, which
 * detachView clears along with the view. Responses go to viewShowData for the first page and
 * viewLoadMore for later ones, and errors send null through the same method.
 */
package com.vellalin.music.ui.activity.audition;

import android.content.Context;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AuditionDataPresenter implements AuditionCourseContract.Presenter {
    /**
     * Shared with the owning activity, so detachView's clear() also unsubscribes any other
     * requests that activity added.
     */
    public CompositeSubscription compositeSubscription;
    public Context context;
    private AuditionCourseContract.View view;
    private boolean isInstrument;

    public AuditionDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    public AuditionDataPresenter setInstrument(boolean instrument) {
        isInstrument = instrument;
        return this;
    }

    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 是否加载完成
     */
    private boolean isNoMore;

    @Override
    public void initData() {
        currentPage = 1;
        getData(currentPage, false);
    }

    @Override
    public void loadMoreModel() {
        if (!isNoMore) {
            // Incremented before the request, so the field names the page in flight: after page 1,
            // a load-more asks for page 2.
            currentPage++;
            getData(currentPage, true);
        }
    }

    @Override
    public void attachView(AuditionCourseContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        view = null;
    }

    private void getData(int currentPage, final boolean isLoadMore) {
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed page is asked for again by the next load-more. Either way the spinner
                // stops.
                if (isLoadMore) {
                    AuditionDataPresenter.this.currentPage--;
                    view.viewLoadMore(null);
                } else {
                    view.viewShowData(null);
                }
            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {
                // A failed result only adds a toast; its data is still handed to the view.
                if (!auditionCourseEntity.success) {
                    ToastUtil.show(auditionCourseEntity.message);
                }
                if (isLoadMore) {
                    view.viewLoadMore(auditionCourseEntity.data);
                } else {
                    view.viewShowData(auditionCourseEntity.data);
                }

            }
        };
        // Uses the parameter, which equals the field at the time of the call.
        Subscription subscription = HttpMethods.getInstance().getAuditionCourseListData(subscriber, isInstrument, currentPage);
        compositeSubscription.add(subscription);
    }
}
