/*
 * When a gift animation slot finishes, sendMsgAnim runs again, so the next queued gift, if there
 * is one, takes the freed slot.
 */
package com.vellalin.music.ui.activity.livepush;

import android.animation.Animator;

import com.ralsavex.model.livepush.OnGiftAnimEndListener;

class BaseVideoLivePushActivity$19 implements OnGiftAnimEndListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$19(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onAnimEnd(Animator animation) {
        activity.sendMsgAnim();
    }
}
