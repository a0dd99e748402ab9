/*
 * Lists the people in a live room in item_live_user rows, each with a rank, nickname, wealth level
 * and avatar loaded through ImageLoader.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.BaseListAdapter;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;
import com.vellalin.music.live.entity.LiveRoomAudience;

/**
 * 直播间里的人：观众、守护，一行头像、昵称和财富等级
 */
public class LiveUserAdapter extends BaseListAdapter<LiveRoomAudience.AudienceEntity> {

    public LiveUserAdapter(Context context) {
        super(context, R.layout.item_live_user);
    }

    /**
     * The rank is the row position plus one, so position 0 shows 1. It follows list order, not any
     * field of the entry, so the list must already be sorted. The wealth line reads 财富 N 级 from
     * richlevel.
     */
    @Override
    protected void bind(View itemView, int position, LiveRoomAudience.AudienceEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_rank_tv)).setText(String.valueOf(position + 1));
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickname);
        ((TextView) itemView.findViewById(R.id.item_user_info_tv)).setText("财富 " + item.richlevel + " 级");
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatar);
    }
}
