/*
 * Gson target for a page of recorded videos: the teacher list, the nested video list with its
 * count, the page total and the upload count.
 */
package com.ralsavex.entity.video;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频录制Entity
 */
public class VideoRecordEntity extends RalsavexBaseEntity{

    @SerializedName("teacher_list") public List<TeacherEntity> teacherList; // 教师列表
    @SerializedName("video_list") public ListEntity videoInfo;
    public int totalPages;
    @SerializedName("upload_count") public int uploadCount;

    /**
     * Declared static, unlike ListEntity, so an instance does not need an enclosing
     * VideoRecordEntity.
     */
    public static class TeacherEntity{
        @SerializedName("room_id") public String roomId;
        @SerializedName("room_nickname") public String nickName;
        public boolean isSelected; // 是否选中
    }

    public class ListEntity{
        @SerializedName("list") public List<VideoEntity> videoList;
        /**
         * Unlike the count in VideoListEntity, this count maps to an int.
         */
        @SerializedName("count") public int totalCount;
    }
}
