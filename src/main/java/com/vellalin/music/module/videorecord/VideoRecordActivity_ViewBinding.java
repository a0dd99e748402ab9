/*
 * Butter Knife view binding for VideoRecordActivity. The constructor finds each required view by
 * id in source, casts it into the activity's field, and attaches debouncing click listeners that
 * call onClickVideoFilter, onClickApplyToTeacher and onClickBackBtn. The three clicked views are
 * kept so unbind can detach their listeners. unbind nulls each bound field and the target, and a
 * second call throws IllegalStateException.
 */
package com.vellalin.music.module.videorecord;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.music.R;

public class VideoRecordActivity_ViewBinding<T extends VideoRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views kept only so that unbind can remove their listeners.
   */
  private View viewVideoFilter;

  private View viewTitleLeftButton;

  private View viewApplyToTeacher;

  public VideoRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;
    // findRequiredView throws if the id is absent from source, using this description in its
    // message.
    View view = Utils.findRequiredView(source, R.id.tv_video_filter, "field 'tv_video_filter' and method 'onClickVideoFilter'");
    target.tv_video_filter = Utils.castView(view, R.id.tv_video_filter, "field 'tv_video_filter'", TextView.class);
    this.viewVideoFilter = view;
    view.setOnClickListener(new VideoFilterClick(this, target));
    target.sg_type = Utils.findRequiredViewAsType(source, R.id.sg_type, "field 'sg_type'", RadioGroup.class);
    target.rb_video_bought = Utils.findRequiredViewAsType(source, R.id.rb_video_bought, "field 'rb_video_bought'", RadioButton.class);
    target.rb_video_upload = Utils.findRequiredViewAsType(source, R.id.rb_video_upload, "field 'rb_video_upload'", RadioButton.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv_video_bought = Utils.findRequiredViewAsType(source, R.id.rv_video_bought, "field 'rv_video_bought'", RecyclerView.class);
    target.rv_video_upload = Utils.findRequiredViewAsType(source, R.id.rv_video_upload, "field 'rv_video_upload'", RecyclerView.class);
    target.tv_bought_list_empty = Utils.findRequiredViewAsType(source, R.id.tv_bought_list_empty, "field 'tv_bought_list_empty'", TextView.class);
    target.tv_upload_list_empty = Utils.findRequiredViewAsType(source, R.id.tv_upload_list_empty, "field 'tv_upload_list_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_to_teacher, "field 'btn_apply_to_teacher' and method 'onClickApplyToTeacher'");
    target.btn_apply_to_teacher = Utils.castView(view, R.id.btn_apply_to_teacher, "field 'btn_apply_to_teacher'", Button.class);
    this.viewApplyToTeacher = view;
    view.setOnClickListener(new ApplyToTeacherClick(this, target));
    // The back button gets a click handler only; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.title_left_button, "method 'onClickBackBtn'");
    this.viewTitleLeftButton = view;
    view.setOnClickListener(new TitleLeftButtonClick(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target.tv_video_filter = null;
      target.sg_type = null;
      target.rb_video_bought = null;
      target.rb_video_upload = null;
      target.srl = null;
      target.rv_video_bought = null;
      target.rv_video_upload = null;
      target.tv_bought_list_empty = null;
      target.tv_upload_list_empty = null;
      target.btn_apply_to_teacher = null;
      this.viewVideoFilter.setOnClickListener(null);
      this.viewVideoFilter = null;
      this.viewApplyToTeacher.setOnClickListener(null);
      this.viewApplyToTeacher = null;
      this.viewTitleLeftButton.setOnClickListener(null);
      this.viewTitleLeftButton = null;
      this.target = null;
    }
  }

  /**
   * Calls onClickVideoFilter through DebouncingOnClickListener, which drops rapid repeat clicks.
   */
  static class VideoFilterClick extends DebouncingOnClickListener {
    final VideoRecordActivity target;
    final VideoRecordActivity_ViewBinding binding;

    VideoFilterClick(VideoRecordActivity_ViewBinding binding, VideoRecordActivity videoRecordActivity) {
      this.binding = binding;
      this.target = videoRecordActivity;
    }

    @Override
    public void doClick(View p0) {
      this.target.onClickVideoFilter();
    }
  }

  /**
   * Calls onClickApplyToTeacher with the same debouncing.
   */
  static class ApplyToTeacherClick extends DebouncingOnClickListener {
    final VideoRecordActivity target;
    final VideoRecordActivity_ViewBinding binding;

    ApplyToTeacherClick(VideoRecordActivity_ViewBinding binding, VideoRecordActivity videoRecordActivity) {
      this.binding = binding;
      this.target = videoRecordActivity;
    }

    @Override
    public void doClick(View p0) {
      this.target.onClickApplyToTeacher();
    }
  }

  /**
   * Calls onClickBackBtn with the same debouncing.
   */
  static class TitleLeftButtonClick extends DebouncingOnClickListener {
    final VideoRecordActivity target;
    final VideoRecordActivity_ViewBinding binding;

    TitleLeftButtonClick(VideoRecordActivity_ViewBinding binding, VideoRecordActivity videoRecordActivity) {
      this.binding = binding;
      this.target = videoRecordActivity;
    }

    @Override
    public void doClick(View p0) {
      this.target.onClickBackBtn();
    }
  }
}
