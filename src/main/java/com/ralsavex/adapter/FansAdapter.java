/*
 * Binds rows exactly as UserListAdapter does, with nothing overridden.
 */
package com.ralsavex.adapter;

import android.content.Context;

/**
 * 关注我的房间的用户
 */
public class FansAdapter extends UserListAdapter {

    public FansAdapter(Context context) {
        super(context);
    }
}
