/*
 * Binds rows exactly as UserListAdapter does, with nothing overridden.
 */
package com.ralsavex.adapter;

import android.content.Context;

/**
 * 这台设备上看过的房间
 */
public class ViewHistoryAdapter extends UserListAdapter {

    public ViewHistoryAdapter(Context context) {
        super(context);
    }
}
