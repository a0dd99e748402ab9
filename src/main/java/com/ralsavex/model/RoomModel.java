/*
 * Singleton front for CggApi. Each public request builds a form with params, gets the Retrofit
 * service through ApiHelper, and subscribe runs the call on the io scheduler and delivers results
 * on the Android main thread. The returned Subscription lets a screen stop listening when it
 * closes. fetchUserInfo saves profile fields to preferences in a doOnNext step before the value
 * reaches the main thread, and onLoginFinished reuses it with a subscriber that ignores the reply.
 * The QQ and WeChat methods start third-party login flows and return nothing.
 */
package com.ralsavex.model;

import android.app.Activity;
import android.content.Context;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.entity.UserInfoJsonEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.SPUtils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 旧版直播的数据入口：每个方法在 io 线程请求 CggApi，在主线程交给 subscriber，返回订阅以便取消
 */
public class RoomModel {

    private static final String QQ_APP_ID = "1100000000";

    private static final RoomModel INSTANCE = new RoomModel();

    public static RoomModel getInstance() {
        return INSTANCE;
    }

    /**
     * The application context, so requests built here never hold an Activity.
     */
    private static Context context() {
        return MyApplication.getContext();
    }

    /**
     * Called for every request: the shared Retrofit is reused, and only the service proxy is
     * created again.
     */
    private static CggApi api() {
        return ApiHelper.createApi(CggApi.class, context());
    }

    /**
     * keyValues alternate key and value: params("rid", "12", "type", "luck") adds rid=12 and
     * type=luck after platform and version. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps its later value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = ApiHelper.getCommonParams(context());
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static <T> Subscription subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 房间的课程是否要先购买：status "1" 为不需要
     */
    public Subscription checkCourse(Subscriber<? super RalsavexBaseEntity> subscriber, String roomId) {
        return subscribe(api().checkCourse(params("rid", roomId)), subscriber);
    }

    /**
     * follow 为 true 关注，false 取消关注
     */
    public Subscription followArtist(Subscriber<? super RalsavexBaseEntity> subscriber, String roomId, boolean follow) {
        // roomId goes out in the uid field; follow=false sends type=un.
        return subscribe(api().updateFollowStatus(params("uid", roomId, "type", follow ? "add" : "un")), subscriber);
    }

    /**
     * 开播并把 title 作为房间公告
     */
    public Subscription startLive(Subscriber<? super RalsavexBaseEntity> subscriber, String title) {
        return subscribe(api().startLive(params("title", title)), subscriber);
    }

    public Subscription getSpecialGiftPrice(Subscriber<? super SpecialGiftPrice> subscriber) {
        return subscribe(api().getSpecialGiftPrice(params()), subscriber);
    }

    public Subscription fetchGameRankList(Subscriber<? super GameRankListEntity> subscriber) {
        return subscribe(api().getGameRankList(params()), subscriber);
    }

    /**
     * lvl 1 为 VIP，2 为高级 VIP；num 为月数。status "1" 成功，"-1" 要登录，"-2" 蘑菇币不足
     */
    public Subscription buyVip(Subscriber<? super RalsavexBaseEntity> subscriber, int lvl, int num) {
        return subscribe(api().buyVip(params("lvl", String.valueOf(lvl), "num", String.valueOf(num))), subscriber);
    }

    public Subscription getVipEnum(Subscriber<? super VipEnumEntity> subscriber) {
        return subscribe(api().getVipEnum(params()), subscriber);
    }

    /**
     * 取当前用户的资料，先存入偏好设置（username、avatar、coin、richlevel、richLevelLeft、
     * richLevelRatio、sex、birthday、address）再交给 subscriber，界面从偏好设置重画
     */
    public Subscription fetchUserInfo(Subscriber<? super RalsavexBaseEntity> subscriber) {
        // Preferences are saved only when status is "1"; failed replies still reach the
        // subscriber, just unsaved.
        Observable<UserInfoJsonEntity> observable = api().getUserInfo(params()).doOnNext(new Action1<UserInfoJsonEntity>() {
            @Override
            public void call(UserInfoJsonEntity info) {
                if ("1".equals(info.status)) {
                    Context c = context();
                    SPUtils.put(c, "username", info.nickname);
                    SPUtils.put(c, "avatar", info.avatar);
                    SPUtils.put(c, "coin", info.coin);
                    SPUtils.put(c, "richlevel", info.richlevel);
                    SPUtils.put(c, "richLevelLeft", info.richLevelLeft);
                    SPUtils.put(c, "richLevelRatio", info.richLevelRatio);
                    SPUtils.put(c, "sex", info.sex);
                    SPUtils.put(c, "birthday", info.birthday);
                    SPUtils.put(c, "address", info.address);
                }
            }
        });
        return subscribe(observable, subscriber);
    }

    /**
     * liveType 1 为手机直播的房间；每页 10 个
     */
    public Subscription getRoomList(Subscriber<? super RoomList> subscriber, int page, int liveType) {
        // Example: page 2 and liveType 1 send page=2 and livetype=1 alongside the common fields.
        return subscribe(api().getRoomList(params("page", String.valueOf(page), "livetype", String.valueOf(liveType))), subscriber);
    }

    /**
     * 频道标签（RoomList.labelList），随第一页房间一起来
     */
    public Subscription getRoomLabels(Subscriber<? super RoomList> subscriber) {
        // Sends only page=1 with the common fields; the subscriber reads labelList from the reply.
        return subscribe(api().getRoomList(params("page", "1")), subscriber);
    }

    public Subscription fetchContribution(Subscriber<? super ContributionEntity> subscriber, String roomId) {
        return subscribe(api().getContribution(params("rid", roomId)), subscriber);
    }

    public Subscription applySinger(Subscriber<? super ResponseBody> subscriber, Map<String, RequestBody> parts) {
        // parts go out as given; no common params are added to this multipart upload.
        return subscribe(api().applySinger(parts), subscriber);
    }

    public Subscription fetchNiuniuMatchHistory(Subscriber<? super NiuniuMatchHistory> subscriber, String roomId) {
        return subscribe(api().getNiuniuHistory(params("rid", roomId)), subscriber);
    }

    /**
     * 同时取牛牛的手气榜和打赏榜，各自交给自己的回调
     */
    public Subscription fetchNiuniuRankLists(Action1<? super NiuniuRankListEntity> onLuck,
                                             Action1<? super NiuniuRankListEntity> onReward, String roomId) {
        // The two requests run independently: unsubscribing the returned composite cancels both,
        // and an error in one leaves the other running.
        CompositeSubscription subscriptions = new CompositeSubscription();
        // LOG_ERROR is the onError action; without one, RxJava would raise
        // OnErrorNotImplementedException. It is declared below but, being static, it is set when
        // the class loads, before any call.
        subscriptions.add(rankList(roomId, "luck").subscribe(onLuck, LOG_ERROR));
        subscriptions.add(rankList(roomId, "reward").subscribe(onReward, LOG_ERROR));
        return subscriptions;
    }

    private static Observable<NiuniuRankListEntity> rankList(String roomId, String type) {
        // Applies the same schedulers as subscribe, because these results go to Action1 callbacks
        // rather than through subscribe.
        return api().getNiuniuRank(params("rid", roomId, "type", type))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static final Action1<Throwable> LOG_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            LogUtils.error(e);
        }
    };

    /**
     * QQ 登录：结果交给 listener（QQ 的 SDK 在这里是替身，总是回答取消）
     */
    public void loginByQQ(Activity activity, IUiListener listener) {
        // Builds a Tencent instance on every login with the application context; the listener
        // receives the result.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", listener);
    }

    /**
     * 微信登录：没有微信客户端时提示
     */
    public void loginByWeChat() {
        // A null mWeixinAPI is treated the same as having no WeChat client installed.
        if (MyApplication.mWeixinAPI == null || !MyApplication.mWeixinAPI.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back with the auth response, where it can be matched to this
        // request.
        req.state = "ralsavex_wx_login";
        MyApplication.mWeixinAPI.sendReq(req);
    }

    /**
     * 登录之后取一次用户资料存入偏好设置
     */
    public static void onLoginFinished() {
        // Only the preference writes inside fetchUserInfo matter here; errors are just logged by
        // ApiSubscriber. The Subscription is not kept, so this request cannot be cancelled.
        getInstance().fetchUserInfo(new ApiSubscriber<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity entity) {
            }
        });
    }
}
