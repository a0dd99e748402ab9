/*
 * Declares the server endpoints as a Retrofit interface, grouped by area. Each method returns an
 * RxJava Observable that sends the request when subscribed and emits the parsed response entity.
 * Fixed paths begin with '/', so Retrofit resolves them from the host root of the base URL, not
 * under any base path. Methods taking @Url get their whole address from the caller. Form posts
 * send each @Field as an entry in a URL-encoded body, while the GETs carry their parameters in the
 * query string.
 */
package com.vellalin.music.core.api;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.BannerEntity;
import com.vellalin.music.bean.BuyResultEntity;
import com.vellalin.music.bean.CoursePlanListEntity;
import com.vellalin.music.bean.HomeMoguEarlyEntity;
import com.vellalin.music.bean.LivePushEntity;
import com.vellalin.music.bean.PaylogEntity;
import com.vellalin.music.bean.RollAdvertListEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.courese.CourseListEntity;
import com.vellalin.music.bean.famousteacherebean.FamousTeacherListEntity;
import com.vellalin.music.bean.home.GrantEntity;
import com.vellalin.music.bean.home.HomeOpenCourseListEntity;
import com.vellalin.music.bean.home.SigningTeacherListEntity;
import com.vellalin.music.bean.home.TeacherRecommendListEntity;
import com.vellalin.music.bean.mogooevent.VellalinEventListEntity;
import com.vellalin.music.bean.pay.AliPayInfo;
import com.vellalin.music.bean.publiccourse.PublicCourseListEntity;
import com.vellalin.music.bean.purchase.PurchaseVideoListEntity;
import com.vellalin.music.bean.search.SearchResultListEntity;
import com.vellalin.music.bean.searchall.SearchAllEntity;
import com.vellalin.music.bean.video.VideoCommentListEntity;
import com.vellalin.music.bean.video.VideoInfoEntity;
import com.vellalin.music.bean.video.VideoListEntity;
import com.vellalin.music.ralsavex.OrganizationList;
import com.vellalin.music.ralsavex.bean.ListInfo;
import com.vellalin.music.ralsavex.bean.OrganizationDetail;
import com.vellalin.music.ralsavex.bean.TeacherListEntity;
import com.vellalin.music.ui.exercise.model.IsMyPlanEntity;
import com.vellalin.music.ui.exercise.model.MyPlan;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 接口定义。token 是登录后的 access_token，page 从 1 开始。
 */
public interface ApiService {

    // ---- 首页 ----

    @GET("/v3.3/home/banner")
    Observable<BannerEntity> bannerData();

    // url: /v3.3/home/freeCourse
    @GET
    Observable<AuditionCourseEntity> getAuditionCourse(@Url String url);

    // url: /v3.3/home/earlyLearning
    @GET
    Observable<AuditionCourseEntity> getHomeEarlyEducationData(@Url String url);

    // url: /v3.3/home/rollAdvertList
    @GET
    Observable<RollAdvertListEntity> getRollAdvertList(@Url String url);

    // url: /v3.3/home/streetDance
    @GET
    Observable<AuditionCourseEntity> homeStreetDance(@Url String url);

    /**
     * Sends no parameters at all. The response parses into HomeMoguEarlyEntity rather than the
     * AuditionCourseEntity used by the neighbouring home calls.
     */
    @GET("/v3.3/home/earlyPoster")
    Observable<HomeMoguEarlyEntity> getHomeEarlyMoguPoster();

    /**
     * Takes no parameters and parses into AuditionCourseEntity, the same shape as the paged course
     * lists.
     */
    @GET("/v3.3/home/streetDanceRand")
    Observable<AuditionCourseEntity> getStreetDanceRandList();

    @GET("/v3.3/home/vocalityRand")
    Observable<AuditionCourseEntity> getVocalityRandList();

    /**
     * Parses into SigningTeacherListEntity, the same type as homeTeacherChannel.
     */
    @GET("/v3.3/home/teacherRand")
    Observable<SigningTeacherListEntity> getTeacherRandList();

    @GET("/v3.3/home/openCourse")
    Observable<HomeOpenCourseListEntity> homeOpenCourseChannel();

    @GET("/v3.3/home/teacher")
    Observable<SigningTeacherListEntity> homeTeacherChannel();

    @GET("/v3.3/home/teacherRecommend")
    Observable<TeacherRecommendListEntity> homeTeacherRecommendChannel();

    @GET("/v3/user/isGrant")
    Observable<GrantEntity> isGrant(@Query("token") String token);

    @FormUrlEncoded
    @POST("/v3/user/grant")
    Observable<VellalinBaseEntity> getGrant(@Field("token") String token);

    // ---- 课程 ----

    @FormUrlEncoded
    @POST("/v3.3/course/auditionList")
    Observable<AuditionCourseEntity> getAuditionCourseListData(@Field("isInstrument") boolean isInstrument,
                                                                @Field("page") int page, @Field("pageSize") int pageSize);

    // courseType: -1 试听课, -2 乐器, -3 声乐, -4 街舞, -5 早幼教
    @FormUrlEncoded
    @POST("/v3.3/course/sortList")
    Observable<AuditionCourseEntity> getCourseSortListData(@Field("courseType") int courseType,
                                                            @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Pages with page and pageSize like getCourseSortListData, but takes no courseType filter.
     */
    @FormUrlEncoded
    @POST("/v3.3/earlyLearning/courseList")
    Observable<AuditionCourseEntity> getEarlyLearningCourseListData(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Takes no token or paging fields; the whole result arrives in one response.
     */
    @GET("/v3/course/classification")
    Observable<CourseListEntity> getCourseClassificationData();

    @FormUrlEncoded
    @POST("/v3/course/planList")
    Observable<CoursePlanListEntity> getCoursePlanListListData(@Field("courseId") String courseId, @Field("token") String token);

    /**
     * Paged teacher list with no token; searchTeacher parses into the same
     * FamousTeacherListEntity.
     */
    @FormUrlEncoded
    @POST("/v3/teacher/list")
    Observable<FamousTeacherListEntity> moreFamousTeacherList(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * teacherId selects whose courses are listed, and page and pageSize page through them as in
     * the other list calls.
     */
    @FormUrlEncoded
    @POST("/v3/teacher/courseList")
    Observable<AuditionCourseEntity> teacherVideoList(@Field("teacherId") String teacherId,
                                                      @Field("page") int page, @Field("pageSize") int pageSize);

    // ---- 搜索 ----

    @FormUrlEncoded
    @POST("/v3/search/all")
    Observable<SearchAllEntity> searchFindAll(@Field("key") String key);

    /**
     * key is URL-encoded when the form body is built, so spaces and non-ASCII search text need no
     * escaping by the caller.
     */
    @FormUrlEncoded
    @POST("/v3/search/course")
    Observable<AuditionCourseEntity> searchCourse(@Field("key") String key, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Posts the same key, page and pageSize fields as searchCourse; only the path differs.
     */
    @FormUrlEncoded
    @POST("/v3/search/video")
    Observable<AuditionCourseEntity> searchVideoData(@Field("key") String key, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Same three fields again; the result parses into the teacher list type rather than a course
     * list.
     */
    @FormUrlEncoded
    @POST("/v3/search/teacher")
    Observable<FamousTeacherListEntity> searchTeacher(@Field("key") String key, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Same fields; parses into PublicCourseListEntity, the type publicCourseList returns.
     */
    @FormUrlEncoded
    @POST("/v3/search/openClass")
    Observable<PublicCourseListEntity> searchOpenCourse(@Field("key") String key, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Same fields; parses into VellalinEventListEntity, the type vellalinNewsList returns.
     */
    @FormUrlEncoded
    @POST("/v3/search/news")
    Observable<VellalinEventListEntity> searchNews(@Field("key") String key, @Field("page") int page, @Field("pageSize") int pageSize);

    // ---- 学习计划 ----

    @FormUrlEncoded
    @POST("/v3/plan/addCourse")
    Observable<VellalinBaseEntity> addCourse(@Field("courseId") String courseId, @Field("token") String token);

    /**
     * Counterpart of addCourse with the same courseId and token fields; both return only the base
     * entity.
     */
    @FormUrlEncoded
    @POST("/v3/plan/removeCourse")
    Observable<VellalinBaseEntity> removeCourse(@Field("courseId") String courseId, @Field("token") String token);

    /**
     * Same courseId and token pair as addCourse and removeCourse, answered with IsMyPlanEntity.
     */
    @FormUrlEncoded
    @POST("/v3/plan/isMyPlan")
    Observable<IsMyPlanEntity> isMyPlan(@Field("courseId") String courseId, @Field("token") String token);

    @FormUrlEncoded
    @POST("/v3/plan/myCourse")
    Observable<AuditionCourseEntity> myCourse(@Field("page") String page, @Field("pageSize") int pageSize, @Field("token") String token);

    /**
     * Only the token identifies the user; no paging fields are sent.
     */
    @FormUrlEncoded
    @POST("/v3/plan/myPlan")
    Observable<MyPlan> getMyPlan(@Field("token") String token);

    /**
     * Token only, no paging; the response has the same type as the course lists.
     */
    @FormUrlEncoded
    @POST("/v3/plan/recommendCourse")
    Observable<AuditionCourseEntity> getRecommendCourseData(@Field("token") String token);

    // time: 本次学习的时长
    @FormUrlEncoded
    @POST("/v3/plan/studyHour")
    Observable<VellalinBaseEntity> uploadCourse(@Field("courseId") String courseId, @Field("videoId") String videoId,
                                                @Field("time") String time, @Field("token") String token);

    // ---- 视频 ----

    @FormUrlEncoded
    @POST("/v3/video/freeList")
    Observable<SearchResultListEntity> getFreeVideoListData(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Same fields as getFreeVideoListData, and both parse into SearchResultListEntity.
     */
    @FormUrlEncoded
    @POST("/v3/video/hotList")
    Observable<SearchResultListEntity> getHotVideoListData(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Form fields are written in parameter order: teacherId, page, pageSize, token.
     */
    @FormUrlEncoded
    @POST("/v3/video/list")
    Observable<VideoListEntity> videoList(@Field("teacherId") String teacherId, @Field("page") int page,
                                          @Field("pageSize") int pageSize, @Field("token") String token);

    /**
     * Fetches one video by id. The token goes along in the form body like the other per-user
     * calls.
     */
    @FormUrlEncoded
    @POST("/v3/video/info")
    Observable<VideoInfoEntity> videoInfo(@Field("videoId") String videoId, @Field("token") String token);

    /**
     * Comments are paged per video, with the token sent alongside.
     */
    @FormUrlEncoded
    @POST("/v3/video/comment/list")
    Observable<VideoCommentListEntity> getVideoComment(@Field("videoId") String videoId, @Field("page") int page,
                                                       @Field("pageSize") int pageSize, @Field("token") String token);

    // ---- 公开课 ----

    @FormUrlEncoded
    @POST("/v3/live/openClass/list")
    Observable<PublicCourseListEntity> publicCourseList(@Field("page") int page, @Field("pageSize") int pageSize, @Field("token") String token);

    /**
     * Returns only the base entity. The two play and push URL calls below take the same classId
     * and token pair.
     */
    @FormUrlEncoded
    @POST("/v3/live/openClass/buy")
    Observable<VellalinBaseEntity> buyOpenCourse(@Field("classId") String classId, @Field("token") String token);

    /**
     * Parses into LivePushEntity, the same type as getPushUrl; the two differ only by path.
     */
    @FormUrlEncoded
    @POST("/v3/live/openClass/playUrl")
    Observable<LivePushEntity> getLivePlayUrl(@Field("classId") String classId, @Field("token") String token);

    /**
     * Same fields and response type as getLivePlayUrl.
     */
    @FormUrlEncoded
    @POST("/v3/live/openClass/pushUrl")
    Observable<LivePushEntity> getPushUrl(@Field("classId") String classId, @Field("token") String token);

    /**
     * The news list sends no token, unlike the open class list above.
     */
    @FormUrlEncoded
    @POST("/v3/news/list")
    Observable<VellalinEventListEntity> vellalinNewsList(@Field("page") int page, @Field("pageSize") int pageSize);

    // ---- 用户 ----

    @FormUrlEncoded
    @POST("/v3/user/buyClassList")
    Observable<PublicCourseListEntity> purchasePublicCourseList(@Field("page") int page, @Field("pageSize") int pageSize, @Field("token") String token);

    /**
     * Parses into PurchaseVideoListEntity, a different type from purchasePublicCourseList even
     * though the fields are the same.
     */
    @FormUrlEncoded
    @POST("/v3/user/videoList")
    Observable<PurchaseVideoListEntity> purchaseVideoList(@Field("page") int page, @Field("pageSize") int pageSize, @Field("token") String token);

    /**
     * content is URL-encoded as free text in the form body.
     */
    @FormUrlEncoded
    @POST("/v3/user/feedback")
    Observable<VellalinBaseEntity> commitFeedback(@Field("content") String content, @Field("token") String token);

    // url: /v3/user/updateAvatar?token=...，图片在 multipart 的 "file" 部分
    @Multipart
    @POST
    Observable<VellalinBaseEntity> uploadAvatar(@Url String url, @Part MultipartBody.Part file);

    // 字段: nickName, sex ("1" 男, "2" 女), birthDate, address, token
    @FormUrlEncoded
    @POST("/v3/user/updateInfo")
    Observable<VellalinBaseEntity> updateUserInfo(@FieldMap Map<String, String> params);

    /**
     * Sends only the token. The reply parses into BuyResultEntity rather than the base entity used
     * by buyOpenCourse.
     */
    @FormUrlEncoded
    @POST("/v3/user/vip/buy")
    Observable<BuyResultEntity> buyVellalinVip(@Field("token") String token);

    // ---- 充值 ----

    @FormUrlEncoded
    @POST("/v3/recharge/paylog")
    Observable<PaylogEntity> getPaylog(@Field("page") int page, @Field("pageSize") int pageSize, @Field("token") String token);

    // platform 为 "alipay"，返回的 data 是支付宝订单串
    @FormUrlEncoded
    @POST("/v3/recharge/rechargeBalance")
    Observable<AliPayInfo> aliPayOrder(@Field("platform") String platform, @Field("money") int money, @Field("token") String token);

    // ---- 机构 ----

    @FormUrlEncoded
    @POST("/v3/organization/list")
    Observable<OrganizationList> getOrganizationList(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * One organization by id, with the user's token in the form body.
     */
    @FormUrlEncoded
    @POST("/v3/organization/detail")
    Observable<OrganizationDetail> getOrganizationDetail(@Field("organizationId") String organizationId, @Field("token") String token);

    // dataType: "listnobility" 高级成员, "listgeneral" 普通成员
    @FormUrlEncoded
    @POST("/v3/organization/memberList")
    Observable<ListInfo<OrganizationDetail.MemberEntity>> getMemberList(@Field("organizationId") String organizationId,
                                                                         @Field("dataType") String dataType,
                                                                         @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Parses into TeacherListEntity, not the FamousTeacherListEntity of the global teacher list,
     * although the paging fields match.
     */
    @FormUrlEncoded
    @POST("/v3/organization/teacherList")
    Observable<TeacherListEntity> getOrganizationTeacherList(@Field("organizationId") String organizationId,
                                                             @Field("page") int page, @Field("pageSize") int pageSize);
}
