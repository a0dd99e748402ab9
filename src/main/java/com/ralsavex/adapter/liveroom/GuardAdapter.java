/*
 * Binds each guarded room of a GuardEntity page into the shared item_member_user row: nickname, a
 * line with the guard level and expiry, and an avatar loaded through ImageLoader.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.BaseListAdapter;
import com.ralsavex.entity.GuardEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 我守护的房间：主播、守护的等级和到期日
 */
public class GuardAdapter extends BaseListAdapter<GuardEntity.RowsEntity> {

    public GuardAdapter(Context context) {
        super(context, R.layout.item_member_user);
    }

    /**
     * Level "2" reads as gold; any other value, null included, falls to silver, so level "1" with
     * expire E shows 白银守护 · E 到期.
     */
    @Override
    protected void bind(View itemView, int position, GuardEntity.RowsEntity item) {
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickName);
        ((TextView) itemView.findViewById(R.id.item_user_desc_tv))
                .setText(("2".equals(item.level) ? "黄金守护" : "白银守护") + " · " + item.expire + " 到期");
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.avatar);
    }
}
