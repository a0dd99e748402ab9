/*
 * Presenter for the home screen that sends one independent network request per section and passes
 * each result to the attached view. initData starts eight of them at once (banner, rolling ads,
 * free courses, teachers, street dance, early-learning ad, poster and the vocal list), and their
 * replies may arrive in any order. Every subscription joins the shared CompositeSubscription,
 * which detachView clears before dropping the view. Some handlers toast the server message when
 * success is false and update the view only on success; others pass data on unchecked, and every
 * error is only logged. Two extra calls check for and request a grant and report back through
 * callbacks.
 */
package com.vellalin.music.ui.fragment.home;

import android.content.Context;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.BannerEntity;
import com.vellalin.music.bean.HomeMoguEarlyEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.RollAdvertListEntity;
import com.vellalin.music.bean.home.GrantEntity;
import com.vellalin.music.bean.home.HomeOpenCourseListEntity;
import com.vellalin.music.bean.home.SigningTeacherListEntity;
import com.vellalin.music.bean.home.TeacherRecommendListEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class HomeDataPresenter implements HomeFragmentContract.Presenter {


    public Context context;
    /**
     * Supplied by the caller; every request adds to it, and detachView clears it.
     */
    public CompositeSubscription compositeSubscription;
    private HomeFragmentContract.View view;
    private int currentPage = 1;


    public HomeDataPresenter(Context context, CompositeSubscription compositeSubscription) {

        this.context = context;
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void initData() {

        currentPage = 1;
        getBannerUrl();
        getAdsFlipper();
        getAuditionCourse();
        getTeacherData();
        getAyaData();//街舞
        getHomeEarlyEducationData();//早教直播广告位
        getHomeEarlyPoster();//广告位
        // -8 selects the vocal list; see getRandList.
        getRandList(-8);//人声
    }

    @Override
    public void loadMoreModel() {

        currentPage += 1;
    }

    /**
     * Maps a section code to its request: -8 vocal, -7 street dance, -6 teachers. Any other value
     * starts nothing.
     */
    @Override
    public void getRandList(int tpye) {
        switch (tpye) {
            case -8:
                getVocalityRand();
                break;
            case -7:
                getStreetDanceRand();
                break;
            case -6:
                getTeacherRand();
                break;
        }
    }

    /**
     * Asks the server whether a grant exists. The callback runs only on a successful reply. A
     * failed reply toasts the server message and a network error is only logged, so in both
     * failure cases the caller is not notified.
     */
    public void isGrant(final GrantCallback.IsGrantCallback isGrantCallback) {

        Subscriber<GrantEntity> subscriber = new Subscriber<GrantEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(GrantEntity grantEntity) {

                if (!grantEntity.success) {
                    ToastUtil.show(grantEntity.message);
                } else {
                    isGrantCallback.isGrant();
                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().isGrant(subscriber);
        compositeSubscription.add(subscription);

    }


    /**
     * On success, stores isGrant=true in shared preferences before notifying the callback, so code
     * run by the callback already sees the flag. A reply with success false does nothing, not even
     * a toast.
     */
    public void getGrant(final GrantCallback.GetGrantCallback getGrantCallback) {

        Subscriber<VellalinBaseEntity> subscriber = new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(VellalinBaseEntity vellalinBaseEntity) {

                if (vellalinBaseEntity.success) {
                    SPUtils.put(context, "isGrant", true);
                    getGrantCallback.getGrantCallback();

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().getGrant(subscriber);
        compositeSubscription.add(subscription);

    }

    /**
     * Random teacher list, chosen by code -6; it reaches setRandTeacherList only when success is
     * true.
     */
    private void getTeacherRand() {

        Subscriber<SigningTeacherListEntity> subscriber = new Subscriber<SigningTeacherListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(SigningTeacherListEntity signingTeacherListEntity) {

                if (!signingTeacherListEntity.success) {
                    ToastUtil.show(signingTeacherListEntity.message);
                } else {
                    view.setRandTeacherList(signingTeacherListEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().getTeacherRandList(subscriber);
        compositeSubscription.add(subscription);


    }

    /**
     * Random street-dance list, chosen by code -7; the view is updated only on success.
     */
    private void getStreetDanceRand() {

        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {

                if (!auditionCourseEntity.success) {
                    ToastUtil.show(auditionCourseEntity.message);
                } else {
                    view.setRandStreetDanceList(auditionCourseEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().getStreetDanceRandList(subscriber);
        compositeSubscription.add(subscription);

    }

    /**
     * Random vocal list, chosen by code -8 and started by initData; the view is updated only on
     * success.
     */
    private void getVocalityRand() {

        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {

                if (!auditionCourseEntity.success) {
                    ToastUtil.show(auditionCourseEntity.message);
                } else {
                    view.setRandVocalityList(auditionCourseEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().getVocalityRandList(subscriber);
        compositeSubscription.add(subscription);

    }


    @Override
    public void attachView(HomeFragmentContract.View view) {

        this.view = view;
    }

    @Override
    public void detachView() {
        // Order matters: the subscriptions are cleared before view is nulled, so Rx replies still
        // pending are dropped instead of reaching a null view.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        this.view = null;
        // Volley requests are not tracked by the composite, so those tagged "volley" are cancelled
        // separately.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
    }

    /**
     * 街舞直播数据
     */
    private void getAyaData() {
        // Like the ads, free-course and early-learning requests, this one passes a full endpoint
        // URL to HttpMethods; the other requests let HttpMethods supply the endpoint.
        String homeAyaUrl = "http://api.music-service.example/v3.3/home/streetDance";
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home Aya", e.toString());
            }

            @Override
            public void onNext(AuditionCourseEntity auditionCourseEntity) {

                if (!auditionCourseEntity.success) {
                    ToastUtil.show(auditionCourseEntity.message);
                } else {
                    view.setAyaData(auditionCourseEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().homeStreetDance(subscriber, homeAyaUrl);
        compositeSubscription.add(subscription);
    }

    /**
     * 精选课程
     */
    @Deprecated
    private void getTeacherRecommendCourseData() {

        // Featured-course section; its data goes to setRecommendCoursedData only when success is
        // true.
        Subscriber<TeacherRecommendListEntity> subscriber = new Subscriber<TeacherRecommendListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(TeacherRecommendListEntity entity) {
                if (!entity.success) {
                    ToastUtil.show(entity.message);
                } else {
                    view.setRecommendCoursedData(entity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().homeTeacherRecommendChannel(subscriber);
        compositeSubscription.add(subscription);

    }

    /**
     * 名师频道
     */
    private void getTeacherData() {

        // Teacher channel; a successful reply fills the view through setData.
        Subscriber<SigningTeacherListEntity> subscriber = new Subscriber<SigningTeacherListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(SigningTeacherListEntity signingTeacherListEntity) {

                if (!signingTeacherListEntity.success) {
                    ToastUtil.show(signingTeacherListEntity.message);
                } else {
                    view.setData(signingTeacherListEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().homeTeacherChannel(subscriber);
        compositeSubscription.add(subscription);

    }

    private void getOpenCourse() {

        // Open-course section; its data goes to setOpenCoursedData only when success is true.
        Subscriber<HomeOpenCourseListEntity> subscriber = new Subscriber<HomeOpenCourseListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(HomeOpenCourseListEntity homeOpenCourseListEntity) {

                if (!homeOpenCourseListEntity.success) {
                    ToastUtil.show(homeOpenCourseListEntity.message);
                } else {
                    view.setOpenCoursedData(homeOpenCourseListEntity.data);

                }
            }
        };

        Subscription subscription = HttpMethods.getInstance().homeOpenCourseChannel(subscriber);
        compositeSubscription.add(subscription);

    }

    /**
     * 获取banner数据
     */
    private void getBannerUrl() {

        Subscriber<BannerEntity> subscriber = new Subscriber<BannerEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(BannerEntity bannerEntity) {

                // Builds two parallel lists in which index i describes the same banner. For
                // example, two banners give posters [p0, p1] and links [l0, l1]. success is not
                // checked, so the loop needs the reply to carry a data list.
                List<String> posterUrls = new ArrayList<>();
                List<String> contentUrls = new ArrayList<>();
                for (BannerEntity.ListEntity picInfo : bannerEntity.data) {
                    posterUrls.add(picInfo.getPoster());
                    contentUrls.add(picInfo.getLinkUrl());
                }

                view.setBanner(posterUrls, contentUrls);
            }
        };

        Subscription subscription = HttpMethods.getInstance().bannerData(subscriber);
        compositeSubscription.add(subscription);

    }

    /**
     * 广告滚动条
     */
    private void getAdsFlipper() {

        final List<String> adsFlippers = new ArrayList<>();
        // The rolling-ad reply is passed to the view whole, and success is not checked.
        String url = "http://api.music-service.example/v3.3/home/rollAdvertList";
        Subscriber<RollAdvertListEntity> subscriber = new Subscriber<RollAdvertListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(RollAdvertListEntity rollAdvertListEntity) {
                for (RollAdvertListEntity.RollAdvertEntity r : rollAdvertListEntity.data) {
                    adsFlippers.add(r.getTitle());
                }

                view.setAdsFlipperData(rollAdvertListEntity);
            }
        };

        Subscription subscription = HttpMethods.getInstance().getRollAdvertList(subscriber, url);
        compositeSubscription.add(subscription);
    }

    /**
     * 免费体验课程
     */
    private void getAuditionCourse() {

        // Free-course section; the reply's data goes straight to the view without checking
        // success.
        String url = "http://api.music-service.example/v3.3/home/freeCourse";
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(AuditionCourseEntity rollAdvertListEntity) {
                view.setAuditionCourse(rollAdvertListEntity.data);

            }
        };

        Subscription subscription = HttpMethods.getInstance().getAuditionCourse(subscriber, url);
        compositeSubscription.add(subscription);
    }

    /**
     * 早教直播广告位
     */
    @Deprecated
    private void getHomeEarlyEducationData() {

        // Marked @Deprecated, yet initData still starts it; the reply's data reaches the view
        // without a success check.
        String url = "http://api.music-service.example/v3.3/home/earlyLearning";
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(AuditionCourseEntity a) {
                view.setHomeEarlyEducationData(a.data);

            }
        };

        Subscription subscription = HttpMethods.getInstance().getHomeEarlyEducationData(subscriber, url);
        compositeSubscription.add(subscription);
    }

    private void getHomeEarlyPoster() {

        Subscriber<HomeMoguEarlyEntity> subscriber = new Subscriber<HomeMoguEarlyEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LogUtil.e("Home -- ", e.toString());
            }

            @Override
            public void onNext(HomeMoguEarlyEntity a) {
                // Only the poster field of the reply's data reaches the view, and success is not
                // checked first.
                view.setHomeEarlyPoster(a.data.poster);

            }
        };

        Subscription subscription = HttpMethods.getInstance().getHomeEarlyMoguPoster(subscriber);
        compositeSubscription.add(subscription);
    }

    /**
     * Callback pair for the grant calls: IsGrantCallback fires when isGrant gets a successful
     * reply, and GetGrantCallback fires after getGrant has stored the flag.
     */
    interface GrantCallback {

        interface IsGrantCallback {
            void isGrant();
        }

        interface GetGrantCallback {
            void getGrantCallback();
        }
    }
}
