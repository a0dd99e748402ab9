/*
 * Delayed step of the emoji-button touch. It toggles the emoji panel and, if that left the panel
 * hidden, reopens the soft keyboard on the message field, so the keyboard takes the panel's place.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.View;

import com.ralsavex.model.livepush.LiveChatHelper;

class BaseVideoLivePushActivity$12$1 implements Runnable {

    final BaseVideoLivePushActivity$12 owner;

    BaseVideoLivePushActivity$12$1(BaseVideoLivePushActivity$12 owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        LiveChatHelper.toggleFacePanel(owner.activity.livePush_face_viewpager_ll);
        if (owner.activity.livePush_face_viewpager_ll.getVisibility() == View.GONE) {
            owner.activity.showSoftInputView(owner.activity.mActivity);
        }
    }
}
