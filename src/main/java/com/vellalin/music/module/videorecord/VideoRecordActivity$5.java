/*
 * Opens the player for the tapped row of the activity's bought list, handing the adapter item at
 * the clicked position to navigateToVideoPlayer.
 */
package com.vellalin.music.module.videorecord;

import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;

import com.ralsavex.entity.video.VideoEntity;

class VideoRecordActivity$5 implements OnItemClickListener {
  final VideoRecordActivity activity;

  VideoRecordActivity$5(VideoRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, int position) {
    // The cast requires the bought adapter's items to be VideoEntity instances.
    this.activity.navigateToVideoPlayer((VideoEntity) this.activity.mVideoBroughtAdapter.getItem(position));
  }
}
