/*
 * Extends the user row with an unfollow button, and a tap on it reaches the child click listener
 * with that row's position.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;

import com.ralsavex.entity.UserEntity;
import com.vellalin.music.R;

/**
 * 我关注的房间；每行的“取消关注”交给 OnItemChildClickListener
 */
public class FollowAdapter extends UserListAdapter {

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(View itemView, int position, UserEntity item) {
        super.bind(itemView, position, item);
        View unfollow = itemView.findViewById(R.id.item_user_unfollow_tv);
        // Made visible on every bind; the other UserListAdapter subclasses leave this view as the
        // layout defines it.
        unfollow.setVisibility(View.VISIBLE);
        // The position is captured at bind time, and each rebind of a recycled row replaces the
        // listener.
        setChildClick(unfollow, position);
    }
}
