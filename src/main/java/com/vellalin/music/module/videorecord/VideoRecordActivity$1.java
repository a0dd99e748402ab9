/*
 * Switches the activity between its bought and uploaded tabs when the radio group's checked button
 * changes. It toggles which list, filter label, empty-state text and apply button are visible. It
 * writes straight to the activity's package-private view fields and reads its adapters and
 * isTeacher flag, so those must be bound and set before any check change arrives.
 */
package com.vellalin.music.module.videorecord;

import android.view.View;
import android.widget.RadioGroup;

import com.vellalin.music.R;

class VideoRecordActivity$1 implements RadioGroup.OnCheckedChangeListener {
  final VideoRecordActivity activity;

  VideoRecordActivity$1(VideoRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb_video_bought:
        this.activity.rv_video_bought.setVisibility(View.VISIBLE);
        this.activity.rv_video_upload.setVisibility(View.INVISIBLE);
        this.activity.tv_video_filter.setVisibility(View.VISIBLE);
        this.activity.tv_upload_list_empty.setVisibility(View.INVISIBLE);
        // The upload tab's empty text and apply button are hidden so they cannot sit over the
        // bought list.
        this.activity.btn_apply_to_teacher.setVisibility(View.INVISIBLE);
        // An empty bought adapter shows its empty text; with rows present neither branch touches
        // that text's visibility.
        if (this.activity.mVideoBroughtAdapter.getItemCount() == 0) {
          this.activity.tv_bought_list_empty.setVisibility(View.VISIBLE);
          return;
        }
        return;
      case R.id.rb_video_upload:
        this.activity.rv_video_bought.setVisibility(View.INVISIBLE);
        this.activity.rv_video_upload.setVisibility(View.VISIBLE);
        this.activity.tv_video_filter.setVisibility(View.INVISIBLE);
        this.activity.tv_bought_list_empty.setVisibility(View.INVISIBLE);
        if (this.activity.mVideoUploadAdapter.getItemCount() == 0) {
          this.activity.tv_upload_list_empty.setVisibility(View.VISIBLE);
          // The apply button appears only when isTeacher is false; a teacher sees the empty text
          // alone.
          if (this.activity.isTeacher) {
            this.activity.btn_apply_to_teacher.setVisibility(View.INVISIBLE);
            return;
          } else {
            this.activity.btn_apply_to_teacher.setVisibility(View.VISIBLE);
            return;
          }
        }
        return;
      // Any other id leaves every view as it was.
      default:
        return;
    }
  }
}
