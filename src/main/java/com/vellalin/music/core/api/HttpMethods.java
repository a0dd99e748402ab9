/*
 * Wraps each backend endpoint of the shared ApiService in a method that builds the call's
 * Observable and hands it with the caller's Subscriber to ServiceGenerator.toSubscribe, returning
 * the Subscription so the caller can cancel the request. Paged lists take the page number from the
 * caller and add a fixed page size. Calls tied to the user send the access token read from
 * SharedPreferences at call time; three list calls instead take the token from the caller. One
 * lazily built instance holds the single ApiService proxy.
 */
package com.vellalin.music.core.api;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.BannerEntity;
import com.vellalin.music.bean.CoursePlanListEntity;
import com.vellalin.music.bean.HomeMoguEarlyEntity;
import com.vellalin.music.bean.LivePushEntity;
import com.vellalin.music.bean.RollAdvertListEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.courese.CourseListEntity;
import com.vellalin.music.bean.famousteacherebean.FamousTeacherListEntity;
import com.vellalin.music.bean.home.GrantEntity;
import com.vellalin.music.bean.home.HomeOpenCourseListEntity;
import com.vellalin.music.bean.home.SigningTeacherListEntity;
import com.vellalin.music.bean.home.TeacherRecommendListEntity;
import com.vellalin.music.bean.mogooevent.VellalinEventListEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseListEntity;
import com.vellalin.music.bean.purchase.PurchaseVideoListEntity;
import com.vellalin.music.bean.search.SearchResultListEntity;
import com.vellalin.music.bean.searchall.SearchAllEntity;
import com.vellalin.music.bean.video.VideoCommentListEntity;
import com.vellalin.music.bean.video.VideoInfoEntity;
import com.vellalin.music.bean.video.VideoListEntity;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.exercise.model.IsMyPlanEntity;
import com.vellalin.music.ui.exercise.model.MyPlan;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;

import static com.vellalin.music.core.api.ServiceGenerator.toSubscribe;

/**
 * 网络请求入口：每个方法在 io 线程请求，在主线程回调 subscriber。
 * 调用方没有传 token 的，用 SP 中保存的 access_token。
 */
public class HttpMethods {

    /**
     * Sent as the page size by every paged call in this class, so changing it resizes all of these
     * lists at once.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check also sees a
     * fully built object with apiService set; without it the double-checked locking below could
     * hand out a half-built instance.
     */
    private static volatile HttpMethods instance;

    /**
     * Built once in the constructor and shared by all methods; each method builds a fresh
     * Observable from it per call.
     */
    private final ApiService apiService;

    private HttpMethods() {
        // createService keeps one Retrofit for the app, so this proxy shares its client, timeouts
        // and URL rewriting with every other service made there.
        apiService = ServiceGenerator.createService(ApiService.class, MyApplication.getContext());
    }

    public static HttpMethods getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (HttpMethods.class) {
                if (instance == null) {
                    instance = new HttpMethods();
                }
            }
        }
        return instance;
    }

    /**
     * Read on every request instead of cached, so a token saved or cleared later takes effect on
     * the next call; when none is stored the empty string is sent.
     */
    private static String token() {
        return (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
    }

    // ---- 首页 ----

    public Subscription bannerData(Subscriber<BannerEntity> subscriber) {
        // The home-page calls from here to homeTeacherRecommendChannel send no token; the ones
        // taking url pass it to ApiService unchanged.
        return toSubscribe(apiService.bannerData(), subscriber);
    }

    public Subscription getAuditionCourse(Subscriber<AuditionCourseEntity> subscriber, String url) {
        return toSubscribe(apiService.getAuditionCourse(url), subscriber);
    }

    public Subscription getHomeEarlyEducationData(Subscriber<AuditionCourseEntity> subscriber, String url) {
        return toSubscribe(apiService.getHomeEarlyEducationData(url), subscriber);
    }

    public Subscription getRollAdvertList(Subscriber<RollAdvertListEntity> subscriber, String url) {
        return toSubscribe(apiService.getRollAdvertList(url), subscriber);
    }

    public Subscription homeStreetDance(Subscriber<AuditionCourseEntity> subscriber, String url) {
        return toSubscribe(apiService.homeStreetDance(url), subscriber);
    }

    public Subscription getHomeEarlyMoguPoster(Subscriber<HomeMoguEarlyEntity> subscriber) {
        return toSubscribe(apiService.getHomeEarlyMoguPoster(), subscriber);
    }

    public Subscription getStreetDanceRandList(Subscriber<AuditionCourseEntity> subscriber) {
        return toSubscribe(apiService.getStreetDanceRandList(), subscriber);
    }

    public Subscription getVocalityRandList(Subscriber<AuditionCourseEntity> subscriber) {
        return toSubscribe(apiService.getVocalityRandList(), subscriber);
    }

    public Subscription getTeacherRandList(Subscriber<SigningTeacherListEntity> subscriber) {
        return toSubscribe(apiService.getTeacherRandList(), subscriber);
    }

    public Subscription homeOpenCourseChannel(Subscriber<HomeOpenCourseListEntity> subscriber) {
        return toSubscribe(apiService.homeOpenCourseChannel(), subscriber);
    }

    public Subscription homeTeacherChannel(Subscriber<SigningTeacherListEntity> subscriber) {
        return toSubscribe(apiService.homeTeacherChannel(), subscriber);
    }

    public Subscription homeTeacherRecommendChannel(Subscriber<TeacherRecommendListEntity> subscriber) {
        return toSubscribe(apiService.homeTeacherRecommendChannel(), subscriber);
    }

    public Subscription isGrant(Subscriber<GrantEntity> subscriber) {
        // isGrant and getGrant both send the stored token, so before login they reach the server
        // with an empty one.
        return toSubscribe(apiService.isGrant(token()), subscriber);
    }

    public Subscription getGrant(Subscriber<VellalinBaseEntity> subscriber) {
        return toSubscribe(apiService.getGrant(token()), subscriber);
    }

    // ---- 课程 ----

    public Subscription getAuditionCourseListData(Subscriber<AuditionCourseEntity> subscriber, boolean isInstrument, int page) {
        // isInstrument and page go through unchanged, followed by PAGE_SIZE.
        return toSubscribe(apiService.getAuditionCourseListData(isInstrument, page, PAGE_SIZE), subscriber);
    }

    public Subscription getCourseSortListData(Subscriber<AuditionCourseEntity> subscriber, int page, int courseType) {
        // The caller passes page before courseType, but ApiService takes courseType first; keep
        // this swap if either signature changes.
        return toSubscribe(apiService.getCourseSortListData(courseType, page, PAGE_SIZE), subscriber);
    }

    public Subscription getEarlyLearningCourseListData(Subscriber<AuditionCourseEntity> subscriber, int page) {
        return toSubscribe(apiService.getEarlyLearningCourseListData(page, PAGE_SIZE), subscriber);
    }

    public Subscription getCourseClassificationData(Subscriber<CourseListEntity> subscriber) {
        return toSubscribe(apiService.getCourseClassificationData(), subscriber);
    }

    public Subscription getCoursePlanListListData(Subscriber<CoursePlanListEntity> subscriber, String courseId) {
        // Unlike the other course lists, this one carries the stored token along with courseId.
        return toSubscribe(apiService.getCoursePlanListListData(courseId, token()), subscriber);
    }

    public Subscription moreFamousTeacherList(Subscriber<FamousTeacherListEntity> subscriber, int page) {
        return toSubscribe(apiService.moreFamousTeacherList(page, PAGE_SIZE), subscriber);
    }

    public Subscription teacherVideoList(Subscriber<AuditionCourseEntity> subscriber, int page, String teacherId) {
        // teacherId goes first to ApiService although it is the last parameter here.
        return toSubscribe(apiService.teacherVideoList(teacherId, page, PAGE_SIZE), subscriber);
    }

    // ---- 搜索 ----

    public Subscription searchFindAll(Subscriber<SearchAllEntity> subscriber, String key) {
        // The only search that is not paged; the other searches send the key first, then page and
        // PAGE_SIZE.
        return toSubscribe(apiService.searchFindAll(key), subscriber);
    }

    public Subscription searchCourse(Subscriber<AuditionCourseEntity> subscriber, String key, int page) {
        return toSubscribe(apiService.searchCourse(key, page, PAGE_SIZE), subscriber);
    }

    public Subscription searchVideoData(Subscriber<AuditionCourseEntity> subscriber, int page, String key) {
        // Here page comes before key in the parameters, the reverse of the other search methods,
        // while ApiService still receives key first.
        return toSubscribe(apiService.searchVideoData(key, page, PAGE_SIZE), subscriber);
    }

    public Subscription searchTeacher(Subscriber<FamousTeacherListEntity> subscriber, String key, int page) {
        return toSubscribe(apiService.searchTeacher(key, page, PAGE_SIZE), subscriber);
    }

    public Subscription searchOpenCourse(Subscriber<PublicCourseListEntity> subscriber, String key, int page) {
        return toSubscribe(apiService.searchOpenCourse(key, page, PAGE_SIZE), subscriber);
    }

    public Subscription searchNews(Subscriber<VellalinEventListEntity> subscriber, String key, int page) {
        return toSubscribe(apiService.searchNews(key, page, PAGE_SIZE), subscriber);
    }

    // ---- 学习计划 ----

    public Subscription addCourse(Subscriber<VellalinBaseEntity> subscriber, String courseId) {
        // addCourse and removeCourse send only the course id and the stored token; the reply
        // arrives as a VellalinBaseEntity.
        return toSubscribe(apiService.addCourse(courseId, token()), subscriber);
    }

    public Subscription removeCourse(Subscriber<VellalinBaseEntity> subscriber, String courseId) {
        return toSubscribe(apiService.removeCourse(courseId, token()), subscriber);
    }

    public Subscription isMyPlan(Subscriber<IsMyPlanEntity> subscriber, String courseId) {
        return toSubscribe(apiService.isMyPlan(courseId, token()), subscriber);
    }

    public Subscription myCourse(Subscriber<AuditionCourseEntity> subscriber, String page) {
        // page arrives as a String here, unlike the int page of the other lists, and is passed on
        // unchanged with PAGE_SIZE and the token.
        return toSubscribe(apiService.myCourse(page, PAGE_SIZE, token()), subscriber);
    }

    public Subscription getMyPlan(Subscriber<MyPlan> subscriber) {
        return toSubscribe(apiService.getMyPlan(token()), subscriber);
    }

    public Subscription getRecommendCourseData(Subscriber<AuditionCourseEntity> subscriber) {
        return toSubscribe(apiService.getRecommendCourseData(token()), subscriber);
    }

    public Subscription uploadCourse(Subscriber<VellalinBaseEntity> subscriber, String courseId, String videoId, String time) {
        // courseId, videoId and time go through as strings in that order, followed by the stored
        // token.
        return toSubscribe(apiService.uploadCourse(courseId, videoId, time, token()), subscriber);
    }

    // ---- 视频 ----

    public Subscription getFreeVideoListData(Subscriber<SearchResultListEntity> subscriber, int page) {
        // The free and hot video lists are paged and send no token.
        return toSubscribe(apiService.getFreeVideoListData(page, PAGE_SIZE), subscriber);
    }

    public Subscription getHotVideoListData(Subscriber<SearchResultListEntity> subscriber, int page) {
        return toSubscribe(apiService.getHotVideoListData(page, PAGE_SIZE), subscriber);
    }

    /**
     * roomId 是老师的 id。
     */
    public Subscription videoList(Subscriber<VideoListEntity> subscriber, int page, String roomId) {
        // roomId is the first ApiService argument, ahead of page, page size and token.
        return toSubscribe(apiService.videoList(roomId, page, PAGE_SIZE, token()), subscriber);
    }

    public Subscription videoInfo(Subscriber<VideoInfoEntity> subscriber, String videoId) {
        return toSubscribe(apiService.videoInfo(videoId, token()), subscriber);
    }

    public Subscription getVideoComment(Subscriber<VideoCommentListEntity> subscriber, String videoId, int page) {
        // Comment pages also carry the stored token after videoId, page and PAGE_SIZE.
        return toSubscribe(apiService.getVideoComment(videoId, page, PAGE_SIZE, token()), subscriber);
    }

    // ---- 公开课、资讯 ----

    public Subscription publicCourseList(Subscriber<PublicCourseListEntity> subscriber, int page, String token) {
        // Uses the caller's token rather than token(), so whatever the caller passes, empty
        // included, is sent; the two purchase lists below work the same way.
        return toSubscribe(apiService.publicCourseList(page, PAGE_SIZE, token), subscriber);
    }

    public Subscription buyOpenCourse(Subscriber<VellalinBaseEntity> subscriber, String classId) {
        // buyOpenCourse, getLivePlayUrl and getPushUrl each send classId with the stored token;
        // the two URL calls reply with a LivePushEntity.
        return toSubscribe(apiService.buyOpenCourse(classId, token()), subscriber);
    }

    public Subscription getLivePlayUrl(Subscriber<LivePushEntity> subscriber, String classId) {
        return toSubscribe(apiService.getLivePlayUrl(classId, token()), subscriber);
    }

    public Subscription getPushUrl(Subscriber<LivePushEntity> subscriber, String classId) {
        return toSubscribe(apiService.getPushUrl(classId, token()), subscriber);
    }

    public Subscription vellalinNewsList(Subscriber<VellalinEventListEntity> subscriber, int page) {
        // News pages send no token.
        return toSubscribe(apiService.vellalinNewsList(page, PAGE_SIZE), subscriber);
    }

    // ---- 用户 ----

    public Subscription purchasePublicCourseList(Subscriber<PublicCourseListEntity> subscriber, int page, String token) {
        return toSubscribe(apiService.purchasePublicCourseList(page, PAGE_SIZE, token), subscriber);
    }

    public Subscription purchaseVideoList(Subscriber<PurchaseVideoListEntity> subscriber, int page, String token) {
        return toSubscribe(apiService.purchaseVideoList(page, PAGE_SIZE, token), subscriber);
    }

    public Subscription commitFeedback(Subscriber<VellalinBaseEntity> subscriber, String content) {
        // content is sent as given with the stored token.
        return toSubscribe(apiService.commitFeedback(content, token()), subscriber);
    }

    /**
     * url 里已带 token，图片放在 multipart 的 "file" 部分。
     */
    public Subscription uploadAvatar(Subscriber<VellalinBaseEntity> subscriber, File file, String url) {
        // The file is only wrapped here; OkHttp reads its bytes when the request is written on the
        // io thread, so a missing or unreadable file fails there and reaches the subscriber's
        // onError.
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // file.getName() becomes the part's filename, so the server gets the bare name and not the
        // local path.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        // url is passed as a full address; the client's interceptor in ServiceGenerator still
        // rewrites it through Backend.resolve before sending.
        return toSubscribe(apiService.uploadAvatar(url, part), subscriber);
    }
}
