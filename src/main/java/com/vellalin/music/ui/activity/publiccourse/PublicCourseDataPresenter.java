/*
 * Loads paged public course lists and buys courses through HttpMethods, then sends the results to
 * the attached view. The page number and the no-more flag are shared by initData, loadMoreModel
 * and the request callbacks. attachView must run before any response arrives, because the
 * callbacks call the view directly. Every request is added to the shared subscription set, so
 * detachView cancels them all.
 */
package com.vellalin.music.ui.activity.publiccourse;

import android.content.Context;

import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PublicCourseDataPresenter implements PublicCourseContract.Presenter {
    public Context context;
    public CompositeSubscription compositeSubscription;
    private PublicCourseContract.View view;
    private int currentPage = 1;
    private boolean isNoMore;

    public PublicCourseDataPresenter(Context context, CompositeSubscription compositeSubscription) {
        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void initData() {
        // A refresh resets paging, so it always starts from page 1 and turns load-more back on.
        currentPage = 1;
        isNoMore = false;
        getData(currentPage, false);
    }

    @Override
    public void loadMoreModel() {
        // After an empty page arrives, load-more calls are ignored until initData runs. The page
        // number advances before the request and steps back if a load-more request fails.
        if (!isNoMore) {
            currentPage++;
            getData(currentPage, true);
        }
    }

    @Override
    public void buyCourse(String classId) {
        buyCourseById(classId);
    }

    @Override
    public void updateCourseList() {
        view.viewUpdateData();
    }

    @Override
    public void attachView(PublicCourseContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();//取消网络请求
        }
        view = null;
    }

    /**
     * The page parameter shadows the field. Inside the callbacks, plain currentPage is the page
     * this request asked for, and the qualified name is the live field.
     */
    private void getData(int currentPage, final boolean isLoadMore) {
        // The token is read for each request. When none is stored, an empty string is sent.
        String token = (String) SPUtils.get(context, "access_token", "");
        Subscriber<PublicCourseListEntity> subscriber = new Subscriber<PublicCourseListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("throwable", e.toString());
                // Steps back only if this was a load-more request and the field still holds its
                // page. For example, if page 3 fails, the field goes from 3 to 2, so the next
                // load-more asks for page 3 again. If a refresh reset the field to 1 in the
                // meantime, nothing changes.
                if (isLoadMore && PublicCourseDataPresenter.this.currentPage == currentPage) {
                    PublicCourseDataPresenter.this.currentPage--;
                }
            }

            @Override
            public void onNext(PublicCourseListEntity publicCourseListEntity) {
                // Shows the server message but still hands the list to the view.
                if (!publicCourseListEntity.success) {
                    ToastUtil.show(publicCourseListEntity.message);
                }
                if (isLoadMore) {
                    // Only an empty load-more page stops paging. An empty first page does not set
                    // the flag.
                    if (publicCourseListEntity.publicCourseEntities == null
                            || publicCourseListEntity.publicCourseEntities.size() == 0){//没有更多数据
                        isNoMore = true;
                    }
                    view.viewLoadMore(publicCourseListEntity.publicCourseEntities);
                } else {
                    view.viewShowData(publicCourseListEntity.publicCourseEntities);
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().publicCourseList(subscriber, currentPage, token);
        compositeSubscription.add(subscription);
    }

    private void buyCourseById(String classId) {
        Subscription subscription = HttpMethods.getInstance().buyOpenCourse(new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(VellalinBaseEntity vellalinBaseEntity) {
                // On success the view reloads the list. On failure the server's info text is
                // shown.
                if (vellalinBaseEntity.success){
                    updateCourseList();
                }else{
                    ToastUtil.show(vellalinBaseEntity.info);
                }
            }
        }, classId);
        compositeSubscription.add(subscription);
    }
}
