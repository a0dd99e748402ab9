package com.ralsavex.entity.video;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.google.gson.a.c;

import java.util.List;

public class VideoListEntity extends RalsavexBaseEntity {

    @c(a = "video_list") public VideoListEntity.ListEntity videoInfo;
    public int totalPages;

    public class ListEntity{
        @c(a = "list") public List<VideoEntity> videoList;
        /**
         * Here totalCount is a String, while VideoRecordEntity.ListEntity holds it as an int.
         * Parse it before arithmetic.
         */
        @c(a = "count") public String totalCount;
    }
}
