package com.vellalin.music.module;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.video.VideoListEntity;
import com.ralsavex.entity.video.VideoRecordEntity;
import com.ralsavex.staticvariable.ApiUrls;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The earlier version's recorded-video API (signed in through ApiHelper's bearer token). Every
 * call takes the common params plus its own form fields.
 */
public interface VideoApi {

    /** page, room_id (empty for every teacher): the videos I bought, their teachers and my upload count. */
    @FormUrlEncoded
    @POST(ApiUrls.BASE + "/video/bought")
    Observable<VideoRecordEntity> getBoughtVideos(@FieldMap Map<String, String> params);

    /** page: the videos I uploaded as a teacher. */
    @FormUrlEncoded
    @POST(ApiUrls.BASE + "/video/uploaded")
    Observable<VideoListEntity> getUploadedVideos(@FieldMap Map<String, String> params);

    /** rid, page: a room's videos, each saying whether I bought it. */
    @FormUrlEncoded
    @POST(ApiUrls.BASE + "/video/room")
    Observable<VideoListEntity> getRoomVideos(@FieldMap Map<String, String> params);

    /** ids (comma separated): buys the videos with coins; status -1 not signed in, -2 too few coins. */
    @FormUrlEncoded
    @POST(ApiUrls.BASE + "/video/buy")
    Observable<RalsavexBaseEntity> buyVideos(@FieldMap Map<String, String> params);
}
