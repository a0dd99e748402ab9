/*
 * Singleton Dagger factory that returns a new presenter from the no-argument constructor on each
 * get.
 */
package com.vellalin.music.module.videolist;

import dagger.internal.Factory;

public enum VideoListPresenter_Factory implements Factory<VideoListPresenter> {
    INSTANCE;

    @Override
    public VideoListPresenter get() {
        return new VideoListPresenter();
    }

    public static Factory<VideoListPresenter> create() {
        return INSTANCE;
    }

}
