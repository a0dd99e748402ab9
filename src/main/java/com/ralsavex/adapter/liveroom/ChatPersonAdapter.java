/*
 * Shows each ChatRoomPersonEntity of a caller-supplied list as one row whose inflated root is a
 * TextView holding the person's name. The constructor keeps the caller's list itself, so changes
 * to that list appear after notifyDataSetChanged. getItemId returns the position.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalin.music.live.entity.ChatRoomPersonEntity;

import java.util.List;

/**
 * 聊天（或送礼）对象的名字列表；行布局的根是一个 TextView
 */
public class ChatPersonAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ChatRoomPersonEntity> persons;
    private final int itemLayoutId;

    public ChatPersonAdapter(Context context, List<ChatRoomPersonEntity> persons, int itemLayoutId) {
        mContext = context;
        this.persons = persons;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public ChatRoomPersonEntity getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated, with attachToRoot
        // false so the list view adds it itself. The layout's root must be a TextView or this cast
        // fails.
        TextView name = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false));
        name.setText(getItem(position).name);
        return name;
    }
}
