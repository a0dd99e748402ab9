/*
 * Shows song list entries in a ListView, one item_song row each, with the song name on the first
 * line and the author below it.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.entity.SongListEntity;
import com.vellalin.music.R;

/**
 * 主播的歌单：歌名和原唱，点一行就点这首歌
 */
public class SongListAdapter extends BaseListAdapter<SongListEntity.SongEntity> {

    public SongListAdapter(Context context) {
        super(context, R.layout.item_song);
    }

    /**
     * Only text is set here; row taps reach the item click listener that BaseListAdapter attaches
     * in getView.
     */
    @Override
    protected void bind(View itemView, int position, SongListEntity.SongEntity item) {
        ((TextView) itemView.findViewById(R.id.song_item_name_tv)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.song_item_info_tv)).setText(item.author);
    }
}
