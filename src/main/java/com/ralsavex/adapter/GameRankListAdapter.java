/*
 * Shows a game leaderboard in a ListView using the member-user row. The rank goes in front of the
 * nickname, and the lower line shows the coins won.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 一个游戏排行榜：名次、头像、昵称、赢得的蘑菇币
 */
public class GameRankListAdapter extends BaseListAdapter<GameRankListEntity.RankEntity> {

    public GameRankListAdapter(Context context) {
        super(context, R.layout.item_member_user);
    }

    /**
     * Rank is taken from position, so the third entry reads "3. " followed by its nickname, and
     * its lower line reads 赢得 plus the coin and unit. The order is whatever the list holds.
     */
    @Override
    protected void bind(View itemView, int position, GameRankListEntity.RankEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText((position + 1) + ". " + item.nickname);
        ((TextView) itemView.findViewById(R.id.item_user_desc_tv)).setText("赢得 " + item.coin + "蘑菇币");
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatar);
    }
}
