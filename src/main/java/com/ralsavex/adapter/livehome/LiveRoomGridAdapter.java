/*
 * Backs a room grid with a room list that callers may replace directly. getView reuses or inflates
 * a cell, sets its cover height to half the display width, and fills in the cover image, nickname
 * and live status.
 */
package com.ralsavex.adapter.livehome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.RoomList;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

import java.util.ArrayList;

/**
 * 频道页的房间格子（两列）：方形封面、主播昵称、直播状态和观众数
 */
public class LiveRoomGridAdapter extends BaseAdapter {

    /** 调用方把它换成频道缓存里的房间后 notifyDataSetChanged */
    public ArrayList<RoomList.Room> rooms;
    private final Context context;
    private final int coverSize;

    public LiveRoomGridAdapter(Context context, RoomList roomList, int displayWidth) {
        this.context = context;
        // Holds the same list object as roomList, so later changes to that list appear after a
        // notify.
        rooms = roomList.rooms;
        // Half of the given width: 1080 gives 540, and 1081 also gives 540 because integer
        // division drops the remainder.
        coverSize = displayWidth / 2;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public RoomList.Room getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only "1" in livestatus counts as live, so a room with 30 viewers reads 直播中 · 30人在看, and any
     * other value reads 未开播.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_live_room_grid, parent, false);
        RoomList.Room room = getItem(position);
        ImageView cover = (ImageView) view.findViewById(R.id.live_room_cover_iv);
        // Set on every call, so new and recycled cells get the same cover height.
        cover.getLayoutParams().height = coverSize;
        ImageLoader.getInstance().displayImage(context, cover, room.logo);
        ((TextView) view.findViewById(R.id.live_room_name_tv)).setText(room.nickname);
        ((TextView) view.findViewById(R.id.live_room_viewer_tv))
                .setText("1".equals(room.livestatus) ? "直播中 · " + room.liveviewer + "人在看" : "未开播");
        return view;
    }
}
