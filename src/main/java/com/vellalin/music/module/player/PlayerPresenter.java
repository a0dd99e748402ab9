package com.vellalin.music.module.player;

import com.ralsavex.entity.video.VideoEntity;

import javax.inject.Inject;

/**
 * Hands the chosen video's address to the player screen.
 */
public class PlayerPresenter {

    private PlayerView view;

    @Inject
    public PlayerPresenter() {
    }

    public void attachView(PlayerView view) {
        this.view = view;
    }

    /**
     * Shows the loading spinner until the player is prepared, and starts loading the video.
     */
    public void loadVideo(VideoEntity videoEntity) {
        view.showLoading();
        view.setVideoUrl(videoEntity.videoUrl);
    }
}
