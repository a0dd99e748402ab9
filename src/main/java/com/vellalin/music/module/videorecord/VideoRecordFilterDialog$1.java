/*
 * Handles a tap in the teacher filter dialog. It marks the tapped row as selected, passes that
 * row's teacher to the listener when one is set and the list holds more than two rows, then closes
 * the dialog.
 */
package com.vellalin.music.module.videorecord;

import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;

import com.ralsavex.entity.video.VideoRecordEntity.TeacherEntity;

class VideoRecordFilterDialog$1 implements OnItemClickListener {
  final VideoRecordFilterDialog dialog;

  VideoRecordFilterDialog$1(VideoRecordFilterDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, int position) {
    this.dialog.mAdapter.setSelectedPosition(position);
    // With the leading sentinel row plus one teacher, the count is 2, so taps close the dialog
    // without any callback.
    if (this.dialog.onItemSelectedListener != null && this.dialog.mAdapter.getItemCount() > 2) {
      this.dialog.onItemSelectedListener.onTeacherSelected((TeacherEntity) this.dialog.mAdapter.getItem(position));
    }
    // The dialog closes whether or not the listener fired.
    this.dialog.dismiss();
  }
}
