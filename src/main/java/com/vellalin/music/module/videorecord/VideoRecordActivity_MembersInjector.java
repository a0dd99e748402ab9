package com.vellalin.music.module.videorecord;

/**
 * Sets VideoRecordActivity's @Inject field, which only classes of this package can reach; used by
 * DaggerAppComponent.
 */
public final class VideoRecordActivity_MembersInjector {

    private VideoRecordActivity_MembersInjector() {
    }

    public static void injectMVideoRecordPresenter(VideoRecordActivity instance, VideoRecordPresenter mVideoRecordPresenter) {
        instance.mVideoRecordPresenter = mVideoRecordPresenter;
    }
}
