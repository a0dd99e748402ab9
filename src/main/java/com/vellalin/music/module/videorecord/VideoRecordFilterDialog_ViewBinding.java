/*
 * Butter Knife binding for the filter dialog. The constructor finds the required rv_filter_list
 * view in source and stores it in rvFilterList. unbind clears that field and the target, and
 * throws IllegalStateException if called a second time.
 */
package com.vellalin.music.module.videorecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellalin.music.R;

public class VideoRecordFilterDialog_ViewBinding<T extends VideoRecordFilterDialog> implements Unbinder {
  protected T target;

  public VideoRecordFilterDialog_ViewBinding(T target, View source) {
    this.target = target;
    // Throws if the layout has no rv_filter_list view.
    target.rvFilterList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rvFilterList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target.rvFilterList = null;
      this.target = null;
    }
  }
}
