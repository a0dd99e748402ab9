/*
 * Dagger factory for VideoRecordPresenter: its single INSTANCE builds a new presenter on every get
 * call, so each injection receives its own.
 */
package com.vellalin.music.module.videorecord;

public enum VideoRecordPresenter_Factory implements dagger.internal.Factory<VideoRecordPresenter> {
  INSTANCE;

  @Override
  public VideoRecordPresenter get() {
    return new VideoRecordPresenter();
  }

  public static dagger.internal.Factory<VideoRecordPresenter> create() {
    return INSTANCE;
  }
}
