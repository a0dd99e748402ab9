/*
 * Closes the popup menu, then either asks the user to log in or follows the artist.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 菜单“关注”：与关注按钮相同，未登录时先弹出登录
 */
class MenuLikeClickListener implements View.OnClickListener {

    final LiveRoomActivity activity;
    final PopupWindow popupMenu;

    MenuLikeClickListener(LiveRoomActivity activity, PopupWindow popupMenu) {
        this.activity = activity;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View v) {
        popupMenu.dismiss();
        // A null cached userInfo counts as logged out. The login popup is anchored on the follow
        // button, not on the menu that was just dismissed.
        if (activity.liveRoomDataSingletonCache.userInfo == null) {
            activity.liveRoomChatRoomFragment.openPopupWindowByLogin(activity.liveRoom_follow);
        } else {
            activity.httpFollowArtists();
        }
    }
}
