/*
 * Shows audience avatars in a RecyclerView, one livepush_audience_item per audience entry;
 * RecyclerAdapter handles the data and the taps.
 */
package com.ralsavex.adapter.livepush;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;
import com.vellalin.music.live.entity.LiveRoomAudience;

/**
 * 推流间顶部的观众头像（横排）
 */
public class LivePushAudienceAdapter extends RecyclerAdapter<LiveRoomAudience.AudienceEntity> {

    public LivePushAudienceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.livepush_audience_item);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, LiveRoomAudience.AudienceEntity item) {
        // Only the avatar is bound, with no text, so an item tap identifies a viewer only by its
        // position.
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.livePush_audience_avatar_iv), item.avatar);
    }
}
