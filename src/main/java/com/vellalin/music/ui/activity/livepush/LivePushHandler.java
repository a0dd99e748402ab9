/*
 * Turns publisher status codes, posted as Message.what, into screen changes on the thread whose
 * looper was current when this Handler was built. A start sets isStarting and hides the loading
 * image. A failure or network drop clears isStarting and shows a network toast. An end only clears
 * isStarting, and any other code changes nothing.
 */
package com.vellalin.music.ui.activity.livepush;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import base.fragment.base.fragment.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Takes the pusher's event codes (NodeMedia LivePublisher) to the push screen's main thread.
 */
class LivePushHandler extends Handler {

    /** Publishing started, failed, ended, broke off by network. */
    static final int PUBLISH_START = 2001, PUBLISH_FAIL = 2002, PUBLISH_END = 2004, PUBLISH_NET_ERROR = 2005;

    /**
     * Held weakly so a queued message does not keep a closed push screen alive.
     */
    private final WeakReference<BaseVideoLivePushActivity> activity;

    LivePushHandler(BaseVideoLivePushActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseVideoLivePushActivity a = activity.get();
        // The screen has already been collected, so the message is dropped.
        if (a == null) {
            return;
        }
        switch (msg.what) {
            case PUBLISH_START:
                a.isStarting = true;
                a.livePush_loading_iv.setVisibility(View.GONE);
                break;
            case PUBLISH_FAIL:
            case PUBLISH_NET_ERROR:
                a.isStarting = false;
                ToastUtils.show("推流失败，请检查网络");
                break;
            case PUBLISH_END:
                a.isStarting = false;
                break;
            default:
                break;
        }
    }
}
