package com.vellalin.music.di.component;

import com.vellalin.music.module.player.PlayerActivity;
import com.vellalin.music.module.videolist.VideoListActivity;
import com.vellalin.music.module.videorecord.VideoRecordActivity;

/**
 * The app's Dagger component: fills the @Inject presenter field of the recorded-video screens.
 * No annotation processor runs here; {@link DaggerAppComponent} is its implementation.
 */
public interface AppComponent {

    void inject(PlayerActivity activity);

    void inject(VideoListActivity activity);

    void inject(VideoRecordActivity activity);
}
