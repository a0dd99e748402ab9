/*
 * Copies the gift grids into a new View list for FaceVPAdapter, one pager page per grid, in the
 * given order.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.widget.GridView;

import com.ralsavex.adapter.FaceVPAdapter;

import java.util.ArrayList;

/**
 * 礼物的各页，每页一个礼物网格
 */
public class LiveRoomGiftViewPagerAdapter extends FaceVPAdapter {

    public LiveRoomGiftViewPagerAdapter(Context context, ArrayList<GridView> pages) {
        super(new ArrayList<android.view.View>(pages));
    }
}
