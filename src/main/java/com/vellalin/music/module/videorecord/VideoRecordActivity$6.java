/*
 * Forwards the teacher chosen in the filter dialog to the activity's presenter through
 * filterByTeacher.
 */
package com.vellalin.music.module.videorecord;

import com.ralsavex.entity.video.VideoRecordEntity.TeacherEntity;

class VideoRecordActivity$6 implements OnTeacherSelectedListener {
  final VideoRecordActivity activity;

  VideoRecordActivity$6(VideoRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTeacherSelected(TeacherEntity entity) {
    this.activity.mVideoRecordPresenter.filterByTeacher(entity);
  }
}
