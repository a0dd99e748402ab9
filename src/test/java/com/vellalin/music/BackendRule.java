package com.vellalin.music;

import com.vellalin.music.core.utils.SPUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** Runs the backend replacement on a free port for one test; signs in a seed account as the login screens do. */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("backend.url", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        // answers still on their way are delivered while this test's application is alive
        settle();
        server.stop();
    }

    public static void signIn(String token) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "access_token", token);
    }

    /** Runs the main looper for a while, so that answers from the io threads arrive. */
    public static void settle() {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
