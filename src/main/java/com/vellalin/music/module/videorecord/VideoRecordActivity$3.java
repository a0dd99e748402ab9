/*
 * Drives load-more paging for both of the activity's lists and gates pull-to-refresh on scroll
 * position. onScrolled asks the presenter for the next page of whichever tab is checked. It shares
 * the activity's isLoadMore and mLastLoad with the activity's addMore callbacks, which clear
 * isLoadMore. onScrollStateChanged enables swipe-to-refresh only while the first row is fully
 * shown.
 */
package com.vellalin.music.module.videorecord;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vellalin.music.R;

class VideoRecordActivity$3 extends RecyclerView.OnScrollListener {
  final VideoRecordActivity activity;
  /**
   * Tab id at the last load-more request. It starts at 0, so a tab change with an unchanged item
   * count still counts as new.
   */
  private int mLastLoadTab;

  VideoRecordActivity$3(VideoRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // No paging while a full refresh is running.
    if (!this.activity.srl.isRefreshing()) {
      if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Fires within three rows of the end, at most once per item count and tab, and not while a
        // request is pending.
        int checkedId = this.activity.sg_type.getCheckedRadioButtonId();
        // With 10 items and position 7 as the last visible one, 10 - 3 = 7 <= 7, so a page is
        // requested.
        if (!this.activity.isLoadMore && (this.activity.mLastLoad != totalItemCount || mLastLoadTab != checkedId) && totalItemCount - 3 <= lastVisibleItem) {
          // isLoadMore is set before the request so that further scroll events skip it until an
          // addMore callback clears it.
          this.activity.isLoadMore = true;
          this.activity.mLastLoad = totalItemCount;
          mLastLoadTab = checkedId;
          // Any checked id other than the bought tab pages the upload list.
          if (checkedId == R.id.rb_video_bought) {
            this.activity.mVideoRecordPresenter.loadMoreBoughtList();
          } else {
            this.activity.mVideoRecordPresenter.loadMoreUploadList();
          }
        }
      }
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
      // An empty list gives NO_POSITION (-1) here, which also disables refresh.
      if (firstVisiblePos == 0) {
        this.activity.srl.setEnabled(true);
      } else {
        this.activity.srl.setEnabled(false);
      }
    }
  }
}
