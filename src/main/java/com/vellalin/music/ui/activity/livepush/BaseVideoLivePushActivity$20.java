/*
 * Click on an avatar in the audience strip. It sets profileSource to 0 and stores the tapped
 * position in the shared cache, then opens a new profile dialog. The chat-line path through the
 * user-message callback sets profileSource to 1 instead.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.View;
import android.view.ViewGroup;

import base.fragment.listener.OnItemClickListener;

class BaseVideoLivePushActivity$20 implements OnItemClickListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$20(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onItemClick(ViewGroup viewGroup, View view, int position) {
        activity.livePushDataSingletonCache.profileSource = 0;
        activity.livePushDataSingletonCache.selectedViewerIndex = position;
        activity.openDialogFragment();
    }
}
