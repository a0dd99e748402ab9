/*
 * Handles a pull-to-refresh by disabling the swipe layout, so no second pull starts, and asking
 * the activity's presenter to reload all data.
 */
package com.vellalin.music.module.videorecord;

import android.support.v4.widget.SwipeRefreshLayout;

class VideoRecordActivity$2 implements SwipeRefreshLayout.OnRefreshListener {
  final VideoRecordActivity activity;

  VideoRecordActivity$2(VideoRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    // The activity's setBoughtList turns swiping back on once data arrives.
    this.activity.srl.setEnabled(false);
    this.activity.mVideoRecordPresenter.loadData();
  }
}
