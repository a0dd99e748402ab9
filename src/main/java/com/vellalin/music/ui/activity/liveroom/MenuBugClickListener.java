/*
 * Closes the popup menu first, then opens ReportActivity from the live room. The launch passes no
 * extras, so nothing about this click reaches the report screen.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.view.View;
import android.widget.PopupWindow;

import com.ralsavex.utils.ActivityLauncher;

/**
 * 菜单“举报”：举报这个直播间
 */
class MenuBugClickListener implements View.OnClickListener {

    final LiveRoomActivity activity;
    final PopupWindow popupMenu;

    MenuBugClickListener(LiveRoomActivity activity, PopupWindow popupMenu) {
        this.activity = activity;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View v) {
        popupMenu.dismiss();
        ActivityLauncher.startActivity(activity, ReportActivity.class);
    }
}
