/*
 * Declares the legacy endpoints as Retrofit methods that return RxJava Observables, grouped by
 * account, room, broadcast, song orders, mall, rankings and games. All but the two multipart calls
 * post a form built from a map, so the map must carry the field names the server reads;
 * RoomModel's params helper starts each map with platform and version. Replies parse into entities
 * that extend RalsavexBaseEntity, except applySinger and getContributionTotal, which return a raw
 * ResponseBody for the caller to read. getRankList and getWeekStarList share one URL and differ
 * only in the ranktype sent and the reply type.
 */
package com.ralsavex.model;

import com.ralsavex.entity.AdminEntity;
import com.ralsavex.entity.BadgeListEntity;
import com.ralsavex.entity.ConsumerLogEntity;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.entity.FansEntity;
import com.ralsavex.entity.FollowEntity;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.entity.GuardEntity;
import com.ralsavex.entity.GuardInfoEntity;
import com.ralsavex.entity.MallGoodsEntity;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.SongListEntity;
import com.ralsavex.entity.SongOrderListEntity;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.entity.UserInfoJsonEntity;
import com.ralsavex.entity.ViewHistoryEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.ralsavex.entity.WeekStarRankingItem;
import com.ralsavex.staticvariable.ApiUrls;
import com.vellalin.music.bean.user.UserReturnResult;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import rx.Observable;

/**
 * 旧版接口（Retrofit），由 ApiHelper.createApi 创建；参数表用 ApiHelper.getCommonParams 起头
 */
public interface CggApi {

    // ---- 账号 ----

    /** access_token, openid：QQ 登录换本站登录 */
    @FormUrlEncoded
    @POST(ApiUrls.QQ_LOGIN)
    Observable<UserReturnResult> loginQQ(@FieldMap Map<String, String> params);

    /**
     * Takes only the common params; RoomModel.fetchUserInfo saves the reply's fields to
     * preferences before passing the reply on.
     */
    @FormUrlEncoded
    @POST(ApiUrls.USER_INFO)
    Observable<UserInfoJsonEntity> getUserInfo(@FieldMap Map<String, String> params);

    /**
     * The reply is only the base entity, so the new nickname is not echoed back; re-read the
     * profile to show it.
     */
    @FormUrlEncoded
    @POST(ApiUrls.UPDATE_NICKNAME)
    Observable<RalsavexBaseEntity> updateNickName(@FieldMap Map<String, String> params);

    /** sex, constellation, address, height, birthday, weight */
    @FormUrlEncoded
    @POST(ApiUrls.UPDATE_USER_INFO)
    Observable<RalsavexBaseEntity> updateUserInfo(@FieldMap Map<String, String> params);

    /**
     * The part name puts a filename into the form-data header: Retrofit writes name="avatar";
     * filename="avatar.jpg", so the server receives a file upload named avatar.jpg. No common
     * params are sent with it.
     */
    @Multipart
    @POST(ApiUrls.UPLOAD_AVATAR)
    Observable<RalsavexBaseEntity> uploadAvatar(@Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar);

    /** realname, idcard, tel, fid 和两张照片 */
    @Multipart
    @POST(ApiUrls.APPLY_SINGER_URL)
    Observable<ResponseBody> applySinger(@PartMap Map<String, RequestBody> parts);

    /** uid, type=add/un */
    @FormUrlEncoded
    @POST(ApiUrls.FOLLOW)
    Observable<RalsavexBaseEntity> updateFollowStatus(@FieldMap Map<String, String> params);

    /**
     * Lists followed users; after updateFollowStatus succeeds this list is stale until fetched
     * again.
     */
    @FormUrlEncoded
    @POST(ApiUrls.FOLLOW_LIST)
    Observable<FollowEntity> getFollowList(@FieldMap Map<String, String> params);

    /**
     * Fans list; any paging keys come from the map the caller supplies.
     */
    @FormUrlEncoded
    @POST(ApiUrls.FANS_LIST)
    Observable<FansEntity> getFansList(@FieldMap Map<String, String> params);

    /**
     * Admin list, parsed as AdminEntity; every key comes from the caller's map.
     */
    @FormUrlEncoded
    @POST(ApiUrls.ADMIN_LIST)
    Observable<AdminEntity> getAdminList(@FieldMap Map<String, String> params);

    /**
     * Guard list; getGuardInfo in the mall section is a separate call that sits beside buyGuard.
     */
    @FormUrlEncoded
    @POST(ApiUrls.GUARD_LIST)
    Observable<GuardEntity> getGuardList(@FieldMap Map<String, String> params);

    /** roomids */
    @FormUrlEncoded
    @POST(ApiUrls.VIEW_HISTORY)
    Observable<ViewHistoryEntity> getViewHistory(@FieldMap Map<String, String> params);

    /**
     * Spending log; it shares the ConsumerLogEntity reply type with getEarningList below.
     */
    @FormUrlEncoded
    @POST(ApiUrls.CONSUME_LOG)
    Observable<ConsumerLogEntity> getConsumeLogList(@FieldMap Map<String, String> params);

    /** page */
    @FormUrlEncoded
    @POST(ApiUrls.EARNINGS)
    Observable<ConsumerLogEntity> getEarningList(@FieldMap Map<String, String> params);

    // ---- 房间 ----

    /** page, livetype */
    @FormUrlEncoded
    @POST(ApiUrls.ROOM_LIST_URL)
    Observable<RoomList> getRoomList(@FieldMap Map<String, String> params);

    /**
     * RoomModel.checkCourse sends rid here; only the base status comes back.
     */
    @FormUrlEncoded
    @POST(ApiUrls.CHECK_COURSE)
    Observable<RalsavexBaseEntity> checkCourse(@FieldMap Map<String, String> params);

    /**
     * Per-room contribution list, sent with rid by RoomModel.fetchContribution; the total comes
     * separately from getContributionTotal.
     */
    @FormUrlEncoded
    @POST(ApiUrls.CONTRIBUTION)
    Observable<ContributionEntity> getContribution(@FieldMap Map<String, String> params);

    /** rid；应答 {status, total} */
    @FormUrlEncoded
    @POST(ApiUrls.CONTRIBUTION_TOTAL)
    Observable<ResponseBody> getContributionTotal(@FieldMap Map<String, String> params);

    /** rid, report_explain */
    @FormUrlEncoded
    @POST(ApiUrls.REPORT)
    Observable<RalsavexBaseEntity> reportRoom(@FieldMap Map<String, String> params);

    /** title */
    @FormUrlEncoded
    @POST(ApiUrls.START_LIVE)
    Observable<RalsavexBaseEntity> startLive(@FieldMap Map<String, String> params);

    // ---- 广播、飞屏 ----

    @FormUrlEncoded
    @POST(ApiUrls.SPECIAL_GIFT_PRICE)
    Observable<SpecialGiftPrice> getSpecialGiftPrice(@FieldMap Map<String, String> params);

    /** rid, word */
    @FormUrlEncoded
    @POST(ApiUrls.BROADCAST)
    Observable<RalsavexBaseEntity> sendBroadcast(@FieldMap Map<String, String> params);

    /** rid, word */
    @FormUrlEncoded
    @POST(ApiUrls.FLY_WORD)
    Observable<RalsavexBaseEntity> sendFlyWord(@FieldMap Map<String, String> params);

    // ---- 点歌 ----

    /** rid */
    @FormUrlEncoded
    @POST(ApiUrls.SONG_LIST)
    Observable<SongListEntity> getSongList(@FieldMap Map<String, String> params);

    /** rid */
    @FormUrlEncoded
    @POST(ApiUrls.SONG_ORDER_LIST)
    Observable<SongOrderListEntity> getSongOrderList(@FieldMap Map<String, String> params);

    /** rid, name, author */
    @FormUrlEncoded
    @POST(ApiUrls.ADD_SONG_ORDER)
    Observable<RalsavexBaseEntity> addSongOrder(@FieldMap Map<String, String> params);

    /** id, coin */
    @FormUrlEncoded
    @POST(ApiUrls.RAISE_SONG_ORDER)
    Observable<RalsavexBaseEntity> raiseOrder(@FieldMap Map<String, String> params);

    // ---- 商城 ----

    @FormUrlEncoded
    @POST(ApiUrls.VIP_ENUM)
    Observable<VipEnumEntity> getVipEnum(@FieldMap Map<String, String> params);

    /** lvl, num */
    @FormUrlEncoded
    @POST(ApiUrls.BUY_VIP)
    Observable<RalsavexBaseEntity> buyVip(@FieldMap Map<String, String> params);

    /**
     * Badge options; buying one goes through buyBadge with lvl and num.
     */
    @FormUrlEncoded
    @POST(ApiUrls.BADGE_LIST)
    Observable<BadgeListEntity> getBadgeList(@FieldMap Map<String, String> params);

    /** lvl, num */
    @FormUrlEncoded
    @POST(ApiUrls.BUY_BADGE)
    Observable<RalsavexBaseEntity> buyBadge(@FieldMap Map<String, String> params);

    /**
     * Guard details; buyGuard, just below, needs rid, level and month.
     */
    @FormUrlEncoded
    @POST(ApiUrls.GUARD_INFO)
    Observable<GuardInfoEntity> getGuardInfo(@FieldMap Map<String, String> params);

    /** rid, level, month */
    @FormUrlEncoded
    @POST(ApiUrls.BUY_GUARD)
    Observable<RalsavexBaseEntity> buyGuard(@FieldMap Map<String, String> params);

    /** kind=mount/tool */
    @FormUrlEncoded
    @POST(ApiUrls.MALL_GOODS)
    Observable<MallGoodsEntity> getMallGoods(@FieldMap Map<String, String> params);

    /** kind, id, num */
    @FormUrlEncoded
    @POST(ApiUrls.BUY_GOODS)
    Observable<RalsavexBaseEntity> buyGoods(@FieldMap Map<String, String> params);

    // ---- 排行榜 ----

    /** ranktype=recvgift/sendgift/recvflower/recvsong, datetype, datediff */
    @FormUrlEncoded
    @POST(ApiUrls.RANK_URL)
    Observable<RankingItem> getRankList(@FieldMap Map<String, String> params);

    /** ranktype=weekstar */
    @FormUrlEncoded
    @POST(ApiUrls.RANK_URL)
    Observable<WeekStarRankingItem> getWeekStarList(@FieldMap Map<String, String> params);

    // ---- 游戏 ----

    @FormUrlEncoded
    @POST(ApiUrls.GAME_RANK_LIST)
    Observable<GameRankListEntity> getGameRankList(@FieldMap Map<String, String> params);

    /** rid */
    @FormUrlEncoded
    @POST(ApiUrls.NIUNIU_HISTORY)
    Observable<NiuniuMatchHistory> getNiuniuHistory(@FieldMap Map<String, String> params);

    /** rid, type=luck/reward */
    @FormUrlEncoded
    @POST(ApiUrls.NIUNIU_RANK)
    Observable<NiuniuRankListEntity> getNiuniuRank(@FieldMap Map<String, String> params);
}
