/*
 * Listener for the host's exit dialog opened by close(). The positive button calls closeLivePush,
 * which releases the stream and finishes the activity, and the negative button does nothing in
 * this listener.
 */
package com.vellalin.music.ui.activity.livepush;

import android.support.v4.app.DialogFragment;

import com.vellalin.music.ui.fragment.livepush.TipDialogListener;

class BaseVideoLivePushActivity$14 implements TipDialogListener{

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$14(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onNegativeClick(DialogFragment dialogFragment) {

    }

    @Override public void onPositiveClick(DialogFragment dialogFragment) {
        activity.closeLivePush();
    }
}
