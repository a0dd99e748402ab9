/*
 * Handles the choice made in the dialog that viewFinish opens. With isGoon set, msg1 is stored as
 * the room id, msg2 as the room title and the list as recommendations in the shared
 * LivePushDataCache, and that room is entered. Otherwise, and on onClose, the screen is shut
 * through closeLivePush.
 */
package com.vellalin.music.ui.activity.livepush;

import java.util.ArrayList;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.model.livepush.LiveRoomHelper;
import com.vellalin.music.ui.fragment.livepush.ViewerCloseListener;

class BaseVideoLivePushActivity$13 implements ViewerCloseListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$13(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }
    
    @Override
    public void onWatchOther(ArrayList<String> arrayList, String msg1, String msg2, boolean isGoon) {
        if (isGoon) {
            LivePushDataCache cache = LivePushDataCache.getInstance();

            cache.roomId = msg1;
            cache.recommendList = arrayList;
            cache.roomTitle = msg2;

            LiveRoomHelper.enterLiveRoom(cache, false,activity.mActivity);
        } else {
            activity.closeLivePush();
        }
    }

    @Override
    public void onClose() {
        activity.closeLivePush();
    }
}
