/*
 * Adds nothing to UserListAdapter; rows bind exactly as they do there.
 */
package com.ralsavex.adapter;

import android.content.Context;

/**
 * 我管理的房间
 */
public class AdminListAdapter extends UserListAdapter {

    public AdminListAdapter(Context context) {
        super(context);
    }
}
