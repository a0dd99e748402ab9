/*
 * Presenter that loads a paged course list for one course type and pushes each page to the
 * attached view. initData restarts at page 1 and the view replaces its rows, while loadMoreModel
 * moves to the next page and the view appends. Each request's subscription goes into the
 * CompositeSubscription passed in, and detachView clears it before dropping the view. attachView
 * must run before any load, because every reply calls the view directly.
 */
package com.vellalin.music.ui.fragment;

import android.content.Context;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CourseSortDataPresenter implements CourseSortFragmentContract.Presenter {

    public Context context;
    public CompositeSubscription compositeSubscription;
    private CourseSortFragmentContract.View view;
    private int currentPage = 1;
    private boolean isNoMore;
    private int courseType;


    public CourseSortDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    /**
     * Returns this so it can be chained after the constructor; set it before initData, because
     * each request reads the value at the moment it is sent.
     */
    public CourseSortDataPresenter setCourseType(int courseType) {
        this.courseType = courseType;
        return this;
    }

    @Override
    public void initData() {
        // A refresh always asks for the first page again, whatever page load-more had reached.
        currentPage = 1;
        getData(currentPage, false);

    }

    @Override
    public void loadMoreModel() {

        if (!isNoMore) {
            // The page is advanced before the request is sent; onError rolls it back if the
            // request fails.
            currentPage += 1;
            getData(currentPage, true);
        }
    }


    @Override
    public void attachView(CourseSortFragmentContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing unsubscribes pending requests before view becomes null, so late replies are not
        // delivered to a missing view.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        this.view = null;
    }

    /**
     * The currentPage parameter shadows the field; onError therefore names the field explicitly
     * when it decrements it.
     */
    private void getData(final int currentPage, final boolean isLoadMore) {

        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more gives its page back so the next attempt asks for it again.
                if (isLoadMore) {
                    CourseSortDataPresenter.this.currentPage -= 1;
                }
                ToastUtil.show(e.getMessage());
                if (isLoadMore) {
                    view.viewLoadMore(null);
                } else {
                    view.viewShowData(null);
                }
            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {

                // A reply with success false is still forwarded: the server message is toasted and
                // the view receives whatever data the reply carries.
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

        // Adding to the composite lets detachView cancel this request along with the others.
        Subscription subscription = HttpMethods.getInstance().getCourseSortListData(subscriber, currentPage, courseType);
        compositeSubscription.add(subscription);
    }
}
