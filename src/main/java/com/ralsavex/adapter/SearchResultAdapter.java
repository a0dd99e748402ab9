/*
 * Lists singers in a ListView using the member-user row: nickname and avatar, plus a lower line
 * that joins the room number with the live state.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.SearchResultEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 搜到（或推荐）的主播：头像、昵称，下面一行是房间号和直播状态
 */
public class SearchResultAdapter extends BaseListAdapter<SearchResultEntity.SingerEntity> {

    public SearchResultAdapter(Context context) {
        super(context, R.layout.item_member_user);
    }

    @Override
    protected void bind(View itemView, int position, SearchResultEntity.SingerEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickName);
        // Only the string "1" counts as live; null or any other value shows 未开播. For example, a
        // live singer with 20 viewers in room 888 reads 房间号 888 · 直播中 · 20人在看.
        String status = "1".equals(item.liveStatus) ? "直播中 · " + item.viewers + "人在看" : "未开播";
        ((TextView) itemView.findViewById(R.id.item_user_desc_tv)).setText("房间号 " + item.showId + " · " + status);
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatarUrl);
    }
}
