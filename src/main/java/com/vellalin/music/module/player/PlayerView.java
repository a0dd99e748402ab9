package com.vellalin.music.module.player;

/**
 * What {@link PlayerPresenter} drives on the player screen.
 */
public interface PlayerView {

    void setVideoUrl(String videoUrl);

    void showLoading();

    void hideLoading();
}
