/*
 * Touch listener for the chat input field. Any touch hides the emoji panel, and returning false
 * lets the text field handle the touch as usual.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.model.livepush.LiveChatHelper;

class BaseVideoLivePushActivity$1 implements View.OnTouchListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$1(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        LiveChatHelper.hideFacePanel(activity.livePush_face_viewpager_ll);
        return false;
    }

}
