/*
 * Hand-written injector for three activities: each inject call builds a presenter and stores it
 * through the activity's members injector. The component holds no fields, so each create gives an
 * independent instance.
 */
package com.vellalin.music.di.component;

import com.vellalin.music.module.player.PlayerActivity;
import com.vellalin.music.module.player.PlayerActivity_MembersInjector;
import com.vellalin.music.module.player.PlayerPresenter;
import com.vellalin.music.module.videolist.VideoListActivity;
import com.vellalin.music.module.videolist.VideoListActivity_MembersInjector;
import com.vellalin.music.module.videolist.VideoListPresenter_Factory;
import com.vellalin.music.module.videorecord.VideoRecordActivity;
import com.vellalin.music.module.videorecord.VideoRecordActivity_MembersInjector;
import com.vellalin.music.module.videorecord.VideoRecordPresenter_Factory;

/**
 * {@link AppComponent} as Dagger would generate it: each screen gets a new presenter from the
 * presenter's factory, set through the screen's members injector.
 */
public final class DaggerAppComponent implements AppComponent {

    public static AppComponent create() {
        return new DaggerAppComponent();
    }

    @Override
    public void inject(PlayerActivity activity) {
        // The player presenter is built with its constructor here, while the other two come from
        // their factories.
        PlayerActivity_MembersInjector.injectMPlayerPresenter(activity, new PlayerPresenter());
    }

    @Override
    public void inject(VideoListActivity activity) {
        VideoListActivity_MembersInjector.injectMVideoListPresenter(activity, VideoListPresenter_Factory.create().get());
    }

    @Override
    public void inject(VideoRecordActivity activity) {
        VideoRecordActivity_MembersInjector.injectMVideoRecordPresenter(activity, VideoRecordPresenter_Factory.create().get());
    }
}
