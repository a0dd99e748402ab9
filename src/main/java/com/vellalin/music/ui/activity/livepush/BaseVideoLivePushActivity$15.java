/*
 * Listener for the unfollow confirmation built in follow(). The dialog's negative button carries
 * the unfollow text, so it is the button that calls httpFollowArtists, and the positive button
 * does nothing.
 */
package com.vellalin.music.ui.activity.livepush;

import android.support.v4.app.DialogFragment;

import com.vellalin.music.ui.fragment.livepush.TipDialogListener;

class BaseVideoLivePushActivity$15 implements TipDialogListener{

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$15(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onNegativeClick(DialogFragment dialogFragment) {
        activity.httpFollowArtists();
    }

    @Override public void onPositiveClick(DialogFragment dialogFragment) {

    }


}
