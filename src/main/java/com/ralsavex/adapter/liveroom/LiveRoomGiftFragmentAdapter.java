/*
 * Builds the gift dialog's tab titles from the gift groups and hands them, with the fragments, to
 * MallPagerAdapter.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavex.adapter.MallPagerAdapter;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物对话框的页签（礼物、仓库），标题取各组的 title
 */
public class LiveRoomGiftFragmentAdapter extends MallPagerAdapter {

    public LiveRoomGiftFragmentAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments,
                                       ArrayList<LiveRoomGiftJsonEntity.Data> datas) {
        super(fm);
        // Titles follow the order of datas, so the i-th fragment gets the i-th group's title; the
        // two lists need the same length and order.
        List<String> titles = new ArrayList<>();
        for (LiveRoomGiftJsonEntity.Data data : datas) {
            titles.add(data.title);
        }
        setData(fragments, titles);
    }
}
