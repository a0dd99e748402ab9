/*
 * Pages through the famous-teacher list for one attached view. initData and loadMoreModel both go
 * through getData, which subscribes to HttpMethods.moreFamousTeacherList and adds the subscription
 * to the CompositeSubscription passed in by the activity. First-page results go to viewShowData
 * and later pages to viewLoadMore; attachView must come before any request because the callbacks
 * call view directly.
 */
package com.vellalin.music.ui.activity.famousteacher;

import android.content.Context;

import com.vellalin.music.bean.famousteacherebean.FamousTeacherListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FamousTeacherDataPresenter implements FamousTeacherContract.Presenter {

    private FamousTeacherContract.View view;
    private int currentPage = 1;
    public Context context;
    public CompositeSubscription compositeSubscription;
    private boolean isNoMore;

    public FamousTeacherDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void initData() {
        // isNoMore keeps its old value until the page-1 response arrives.
        currentPage = 1;
        getData(currentPage, false);
    }

    @Override
    public void loadMoreModel() {
        // isNoMore is set after an empty or null later page and cleared when a first page arrives,
        // so paging resumes after a refresh.
        if (!isNoMore) {
            currentPage++;
            getData(currentPage, true);
        }

    }

    @Override
    public void attachView(FamousTeacherContract.View view) {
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
        Subscriber<FamousTeacherListEntity> subscriber = new Subscriber<FamousTeacherListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isLoadMore) {
                    // The parameter shadows the field, so the outer instance is named explicitly;
                    // e.g. a failed page 4 sets the field back to 3, so the next load-more asks
                    // for page 4 again.
                    FamousTeacherDataPresenter.this.currentPage--;
                    view.viewLoadMore(null);
                } else {
                    view.viewShowData(null);
                }
            }

            @Override
            public void onNext(FamousTeacherListEntity famousTeacherListEntity) {
                // A failure message is toasted, but the entity's list is still handed to the view.
                if(!famousTeacherListEntity.success) {
                    ToastUtil.show(famousTeacherListEntity.message);
                }
                if (isLoadMore) {
                    if(famousTeacherListEntity.teacherEntities == null || famousTeacherListEntity.teacherEntities.size() ==0){
                        isNoMore = true;
                    }
                    view.viewLoadMore(famousTeacherListEntity.teacherEntities);
                } else {
                    view.viewShowData(famousTeacherListEntity.teacherEntities);
                    isNoMore = false;
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().moreFamousTeacherList(subscriber, currentPage);
        compositeSubscription.add(subscription);
    }
}
