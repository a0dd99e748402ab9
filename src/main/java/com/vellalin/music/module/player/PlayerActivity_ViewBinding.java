/*
 * Binds the player screen's views and listeners. The constructor looks up each view by id in the
 * inflated source, casts it and assigns it to the activity's package-private fields, then connects
 * the back, play and full-screen clicks and control-area touches to the activity's handler
 * methods. It keeps the four views that carry listeners so unbind can detach them, null every
 * bound field and clear the target. A second unbind call throws.
 */
package com.vellalin.music.module.player;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.vellalin.music.R;

/**
 * Holds the target until unbind, which nulls it to mark the binding as cleared.
 */
public class PlayerActivity_ViewBinding<T extends PlayerActivity> implements Unbinder {
  protected T target;

  private View ivBackView;
  private View controlAreaView;
  private View controlIvView;
  private View fullIvView;

  public PlayerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife's findRequired helpers throw when the id is absent or the view has the wrong
    // type. The description string names the field in that error.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBackBtn'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackBtn();
      }
    });
    target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.control_area, "field 'controlArea' and method 'onTouchControlArea'");
    target.controlArea = view;
    controlAreaView = view;
    // Passes the handler's return value through. It is always true, so the control area consumes
    // every touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchControlArea(p0, p1);
      }
    });
    target.control_panel_ll = Utils.findRequiredViewAsType(source, R.id.control_panel_ll, "field 'control_panel_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.control_iv, "field 'controlIv' and method 'onClickControlIv'");
    target.controlIv = Utils.castView(view, R.id.control_iv, "field 'controlIv'", ImageView.class);
    controlIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickControlIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.full_iv, "field 'fullIv' and method 'onClickFullIv'");
    target.fullIv = Utils.castView(view, R.id.full_iv, "field 'fullIv'", ImageView.class);
    fullIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullIv();
      }
    });
    target.controlSb = Utils.findRequiredViewAsType(source, R.id.control_sb, "field 'controlSb'", SeekBar.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
    target.bsText = Utils.findRequiredViewAsType(source, R.id.bs_text, "field 'bsText'", TextView.class);
    target.emVideoView = Utils.findRequiredViewAsType(source, R.id.em_video_view, "field 'emVideoView'", EMVideoView.class);
    target.cpv = Utils.findRequiredViewAsType(source, R.id.cpv, "field 'cpv'", ContentLoadingProgressBar.class);
    target.rl_tip_mask = Utils.findRequiredViewAsType(source, R.id.rl_tip_mask, "field 'rl_tip_mask'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_title = null;
    target.iv_back = null;
    target.tv_video_title = null;
    target.controlArea = null;
    target.control_panel_ll = null;
    target.controlIv = null;
    target.fullIv = null;
    target.controlSb = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.bsText = null;
    target.emVideoView = null;
    target.cpv = null;
    target.rl_tip_mask = null;

    // Removing the listeners drops their references to the target, so the views no longer hold the
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    controlAreaView.setOnTouchListener(null);
    controlAreaView = null;
    controlIvView.setOnClickListener(null);
    controlIvView = null;
    fullIvView.setOnClickListener(null);
    fullIvView = null;

    this.target = null;
  }
}
