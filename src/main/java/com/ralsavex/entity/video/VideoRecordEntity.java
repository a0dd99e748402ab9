package com.ralsavex.entity.video;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.google.gson.a.c;

import java.util.List;

/**
 * 视频录制Entity
 */
public class VideoRecordEntity extends RalsavexBaseEntity{

    @c(a = "teacher_list") public List<TeacherEntity> teacherList; // 教师列表
    @c(a = "video_list") public ListEntity videoInfo;
    public int totalPages;
    @c(a = "upload_count") public int uploadCount;

    /**
     * Static, so a TeacherEntity can be created without a VideoRecordEntity. ListEntity below is
     * not static and needs one.
     */
    public static class TeacherEntity{
        @c(a = "room_id") public String roomId;
        @c(a = "room_nickname") public String nickName;
        public boolean isSelected; // 是否选中
    }

    public class ListEntity{
        @c(a = "list") public List<VideoEntity> videoList;
        /**
         * An int here, unlike the String count in VideoListEntity.ListEntity.
         */
        @c(a = "count") public int totalCount;
    }
}
