/*
 * Callbacks through which VideoRecordPresenter fills the my-videos screen: the two counts, the
 * teacher filter list, and the bought and uploaded lists, each set from a first page and extended
 * by later pages.
 */
package com.vellalin.music.module.videorecord;

import com.ralsavex.entity.video.VideoEntity;
import com.ralsavex.entity.video.VideoRecordEntity;

import java.util.List;

/**
 * What {@link VideoRecordPresenter} drives on the "my videos" screen.
 */
public interface VideoRecordView {

    void setVideoCount(int videoBoughtCount, int videoUploadCount);

    void setBoughtList(List<VideoEntity> dataList);

    void addMoreBoughtList(List<VideoEntity> dataList);

    void setUploadList(List<VideoEntity> dataList);

    void addMoreUploadList(List<VideoEntity> dataList);

    void setFilterList(List<VideoRecordEntity.TeacherEntity> teacherList);
}
