/*
 * Supplies the pages and tab titles of a two-page pager, taking the page fragments from a list
 * handed in by the caller.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 直播间切换Fragment的适配器
 */
public class LiveRoomAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private String[] titles = {"聊天","学生"};

    private ArrayList<Fragment> fragmentList;

    public LiveRoomAdapter(FragmentManager fmanager, Context context,ArrayList<Fragment> fragmentList) {
        super(fmanager);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, so fragmentList must hold at least two
        // fragments, or getItem throws for the missing position.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
