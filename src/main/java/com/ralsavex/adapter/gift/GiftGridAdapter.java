/*
 * Builds on the live room gift grid page: after the parent builds a cell, this shows its select
 * marker when that gift's isSelected flag is set.
 */
package com.ralsavex.adapter.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.adapter.liveroom.LiveRoomGiftGridAdapter;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.vellalin.music.R;

import java.util.ArrayList;

/**
 * 推流间礼物网格的一页：同直播间的，另外标出选中的礼物
 */
public class GiftGridAdapter extends LiveRoomGiftGridAdapter {

    public GiftGridAdapter(Context context, ArrayList<LiveRoomGiftJsonEntity.List> gifts, int page) {
        super(context, gifts, page);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set both ways on every call because cells are recycled. INVISIBLE keeps the marker's
        // space, so the cell layout does not shift when the selection changes.
        view.findViewById(R.id.liveRoomGift_gridView_select_iv)
                .setVisibility(getItem(position).isSelected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
