/*
 * Renders a contribution ranking in a ListView. Each row takes its rank from its list position and
 * also shows the nickname, the coin total and the avatar.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 贡献榜的一行：名次、头像、昵称、贡献的蘑菇币
 */
public class ContributionAdapter extends BaseListAdapter<ContributionEntity.ListEntity> {

    public ContributionAdapter(Context context) {
        super(context, R.layout.item_live_user);
    }

    /**
     * Rank comes only from list order: position 0 shows 1 and position 9 shows 10. Nothing here
     * sorts by coin, so the order the list arrives in is the order shown.
     */
    @Override
    protected void bind(View itemView, int position, ContributionEntity.ListEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_rank_tv)).setText(String.valueOf(position + 1));
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickname);
        ((TextView) itemView.findViewById(R.id.item_user_info_tv)).setText(item.coin + "蘑菇币");
        // The avatar loads through the shared ImageLoader on every getView call, including for
        // recycled rows.
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatar);
    }
}
