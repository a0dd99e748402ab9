/*
 * Touch listener on the emoji button. It hides the keyboard at once and posts the panel toggle 200
 * ms later on the button's queue, so the keyboard has time to close before the panel's visibility
 * is checked.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.MotionEvent;
import android.view.View;

import base.fragment.base.fragment.utils.KeyboardUtils;

class BaseVideoLivePushActivity$12 implements View.OnTouchListener{

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$12(BaseVideoLivePushActivity baseVideoLivePushActivity) {
        activity = baseVideoLivePushActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideSoftInput(activity);
        activity.livePush_msg_image_face.postDelayed(new BaseVideoLivePushActivity$12$1(this), 200L);
        return false;
    }
}
