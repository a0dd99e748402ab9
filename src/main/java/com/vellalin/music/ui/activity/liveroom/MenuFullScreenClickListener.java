/*
 * Toggles the live room between landscape and portrait by flipping the activity's fullScreenEnum
 * and requesting the matching orientation, then closes the popup menu.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.ralsavex.staticvariable.CguouguoEnum;

/**
 * 菜单“全屏”：横屏全屏看视频，再点回到竖屏（界面在 onConfigurationChanged 里切换）
 */
class MenuFullScreenClickListener implements View.OnClickListener {

    final LiveRoomActivity activity;
    final PopupWindow popupMenu;

    MenuFullScreenClickListener(LiveRoomActivity activity, PopupWindow popupMenu) {
        this.activity = activity;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View v) {
        // Only NOFULLSCREEN leads to landscape. Any other value, FULLSCREEN included, returns to
        // portrait, so the flag and the requested orientation stay paired.
        if (activity.fullScreenEnum == CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN) {
            activity.fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.FULLSCREEN;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        popupMenu.dismiss();
    }
}
