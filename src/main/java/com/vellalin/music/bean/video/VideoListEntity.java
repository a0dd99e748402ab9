/*
 * Response entity for a video page: Gson maps the JSON data object into the inner Video, which
 * carries that page's items and totalPage.
 */
package com.vellalin.music.bean.video;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

/**
 * @description:视频列表
 */
public class VideoListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public Video data;

    public class Video {
        @SerializedName("list")
        public List<VideoEntity> list;

        @SerializedName("totalPage")
        public int totalPage;
    }

}
