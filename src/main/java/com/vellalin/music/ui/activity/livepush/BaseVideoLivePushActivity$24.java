/*
 * Periodic refresh first posted by initData. It reloads the audience and the contribution total,
 * then asks the subclass for room data with showType 1 for the host role or 5 for the viewer role.
 * It then reposts itself on mHandler 60 s later.
 */
package com.vellalin.music.ui.activity.livepush;

class BaseVideoLivePushActivity$24 implements Runnable {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$24(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void run() {
        activity.httpLoadAudience();
        activity.httpGetContribution();
        if (activity.livePushDataSingletonCache.liveRole == 1) {
            activity.getRoomData(1);
        } else if (activity.livePushDataSingletonCache.liveRole == 0) {
            activity.getRoomData(5);
        }

        // The loop ends only when release() or onDestroy removes the callbacks from mHandler.
        activity.mHandler.postDelayed(this, 60000);
    }


}
