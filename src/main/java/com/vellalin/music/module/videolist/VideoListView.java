package com.vellalin.music.module.videolist;

import com.ralsavex.entity.video.VideoEntity;

import java.util.List;

/**
 * What {@link VideoListPresenter} drives on a room's video list.
 */
public interface VideoListView {

    void loadFirst(List<VideoEntity> videoEntityList);

    void loadMore(List<VideoEntity> videoEntityList);

    /**
     * dialogType is one of VideoListActivity's TYPE_ constants.
     */
    void showDialog(String message, int dialogType);
}
