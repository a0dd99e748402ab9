package com.vellalin.music.module.videolist;

/**
 * Sets VideoListActivity's @Inject field, which only classes of this package can reach; used by
 * DaggerAppComponent.
 */
public final class VideoListActivity_MembersInjector {

    private VideoListActivity_MembersInjector() {
    }

    public static void injectMVideoListPresenter(VideoListActivity instance, VideoListPresenter mVideoListPresenter) {
        instance.mVideoListPresenter = mVideoListPresenter;
    }
}
