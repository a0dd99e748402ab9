/*
 * Switches the live room between sound only and video by flipping soundEnum and showing or hiding
 * the video surface, then closes the popup menu.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.view.View;
import android.widget.PopupWindow;

import com.ralsavex.staticvariable.CguouguoEnum;

/**
 * 菜单“只听声音”：收起视频画面只留声音，再点恢复视频
 */
class MenuSoundClickListener implements View.OnClickListener {

    final LiveRoomActivity activity;
    final PopupWindow popupMenu;

    MenuSoundClickListener(LiveRoomActivity activity, PopupWindow popupMenu) {
        this.activity = activity;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View v) {
        // Only VIDEO switches to sound only; any other value brings the video back.
        if (activity.soundEnum == CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO) {
            activity.soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.SOUND;
            // INVISIBLE rather than GONE keeps the surface's place in the layout, so the screen
            // does not reflow.
            activity.liveRoom_surfaceview.setVisibility(View.INVISIBLE);
        } else {
            activity.soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO;
            activity.liveRoom_surfaceview.setVisibility(View.VISIBLE);
        }
        popupMenu.dismiss();
    }
}
