/*
 * Gson target for a paged video list: the "video_list" object holds the videos under "list" and
 * the total under "count", the total kept as a string.
 */
package com.ralsavex.entity.video;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListEntity extends RalsavexBaseEntity {

    @SerializedName("video_list") public VideoListEntity.ListEntity videoInfo;
    public int totalPages;

    public class ListEntity{
        @SerializedName("list") public List<VideoEntity> videoList;
        @SerializedName("count") public String totalCount;
    }
}
