package com.vellalin.music.module.videorecord;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on the apply button. The debouncing base class drops repeated clicks that arrive in quick
 * succession.
 */
class VideoRecordActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final VideoRecordActivity target;
  final VideoRecordActivity_ViewBinding binding;

  VideoRecordActivity_ViewBinding$2(VideoRecordActivity_ViewBinding binding, VideoRecordActivity videoRecordActivity) {
    this.binding = binding;
    this.target = videoRecordActivity;
  }

  @Override
  public void doClick(View p0) {
    this.target.onClickApplyToTeacher();
  }
}
