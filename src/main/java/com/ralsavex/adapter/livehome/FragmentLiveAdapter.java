/*
 * Builds channel pages for a ViewPager by turning the channel list into titles and passing both
 * the titles and the fragments to MallPagerAdapter.
 */
package com.ralsavex.adapter.livehome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavex.adapter.MallPagerAdapter;
import com.ralsavex.entity.ChannelData;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播首页的频道页，标题是频道名
 */
public class FragmentLiveAdapter extends MallPagerAdapter {

    public FragmentLiveAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<ChannelData> channels) {
        super(fm, fragments, names(channels));
    }

    /**
     * Titles follow channel order, so channels and fragments have to line up index by index. A
     * null channel list throws in this loop.
     */
    private static List<String> names(List<ChannelData> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelData channel : channels) {
            names.add(channel.getChannelName());
        }
        return names;
    }
}
