package com.vellalin.music.module.videorecord;

import com.ralsavex.entity.video.VideoRecordEntity;

/**
 * A teacher picked in {@link VideoRecordFilterDialog}.
 */
public interface OnTeacherSelectedListener {

    void onTeacherSelected(VideoRecordEntity.TeacherEntity entity);
}
