/*
 * Response entity for video comments, exposing the parsed comment list only through getData.
 */
package com.vellalin.music.bean.video;

import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

/**
 * @description:视频评论的集合
 */
public class VideoCommentListEntity extends VellalinBaseEntity {
    private List<VideoCommentEntity> data;

    public List<VideoCommentEntity> getData() {
        return data;
    }
}
