/*
 * Shows ordered songs using the same item_song layout as SongListAdapter, but the top line joins
 * the name and author, and the lower line shows who ordered the song and the coin bid.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.entity.SongOrderListEntity;
import com.vellalin.music.R;

/**
 * 已点的歌：歌名、原唱、点歌的人和出价，点一行可加价
 */
public class SongOrderAdapter extends BaseListAdapter<SongOrderListEntity.OrderEntity> {

    public SongOrderAdapter(Context context) {
        super(context, R.layout.item_song);
    }

    /**
     * With name A, author B, nickname C and coin 30, the two lines read "A - B" and "C  30蘑菇币".
     */
    @Override
    protected void bind(View itemView, int position, SongOrderListEntity.OrderEntity item) {
        ((TextView) itemView.findViewById(R.id.song_item_name_tv)).setText(item.name + " - " + item.author);
        ((TextView) itemView.findViewById(R.id.song_item_info_tv)).setText(item.nickname + "  " + item.coin + "蘑菇币");
    }
}
