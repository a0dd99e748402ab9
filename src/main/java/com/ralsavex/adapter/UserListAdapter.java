/*
 * Base row for user lists in a ListView. Subclasses inherit its bind, and FollowAdapter adds an
 * unfollow button on top of it.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.UserEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 用户（或主播房间）的一行：头像、昵称，下面一行是房间的直播状态，没有房间信息时是财富等级
 */
public class UserListAdapter extends BaseListAdapter<UserEntity> {

    public UserListAdapter(Context context) {
        super(context, R.layout.item_member_user);
    }

    @Override
    protected void bind(View itemView, int position, UserEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickName);
        // A null liveStatus selects the wealth level line, such as 财富等级 5. Otherwise "1" gives 直播中
        // · 12人在看 for 12 viewers, and any other string gives 未开播.
        String desc = item.liveStatus == null ? "财富等级 " + item.richLevel
                : "1".equals(item.liveStatus) ? "直播中 · " + item.viewers + "人在看" : "未开播";
        ((TextView) itemView.findViewById(R.id.item_user_desc_tv)).setText(desc);
        // The avatar is loaded on every bind, so a recycled row gets the new user's image
        // requested.
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatarUrl);
    }
}
