package com.vellalin.music.module.player;

/**
 * Sets PlayerActivity's @Inject field, which only classes of this package can reach; used by
 * DaggerAppComponent.
 */
public final class PlayerActivity_MembersInjector {

    private PlayerActivity_MembersInjector() {
    }

    public static void injectMPlayerPresenter(PlayerActivity instance, PlayerPresenter mPlayerPresenter) {
        instance.mPlayerPresenter = mPlayerPresenter;
    }
}
