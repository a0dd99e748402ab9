/*
 * Fills VideoListActivity's view fields by id from a source view and sends buy-button clicks to
 * onClickBuyVideo; unbind nulls those fields and removes the listener.
 */
package com.vellalin.music.module.videolist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.music.R;

public class VideoListActivity_ViewBinding<T extends VideoListActivity> implements Unbinder {
  protected T target;

  private View viewBuyVideo;

  /**
   * Each lookup is required: a missing id or wrong view type fails here, naming the field in the
   * message.
   */
  public VideoListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", Toolbar.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv_video_list = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rv_video_list'", RecyclerView.class);
    target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cb_select_all'", AppCompatCheckBox.class);
    // Fetched once as a plain View so it serves as both the field and the click target, then kept
    // in viewBuyVideo for unbind.
    view = Utils.findRequiredView(source, R.id.btn_buy_video, "field 'btn_buy_video' and method 'onClickBuyVideo'");
    target.btn_buy_video = Utils.castView(view, R.id.btn_buy_video, "field 'btn_buy_video'", Button.class);
    viewBuyVideo = view;
    // The debouncing listener collapses rapid repeat taps into one purchase call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyVideo();
      }
    });
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_bought_list_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.srl = null;
    target.rv_video_list = null;
    target.cb_select_all = null;
    target.btn_buy_video = null;
    target.tv_empty = null;

    // Dropping the listener means the button no longer holds the activity.
    viewBuyVideo.setOnClickListener(null);
    viewBuyVideo = null;

    this.target = null;
  }
}
