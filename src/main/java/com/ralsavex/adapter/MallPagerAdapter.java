/*
 * Feeds a ViewPager with fragment pages and their titles, which setData replaces as a pair.
 * getItem and getPageTitle look up the same index in each list, and getItemPosition makes the
 * pager drop pages it already built once the data changes.
 */
package com.ralsavex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的 Fragment 页（商城、贡献榜）
 */
public class MallPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Both lists start empty, so the one-argument constructor gives zero pages until setData is
     * called.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public MallPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MallPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        setData(fragments, titles);
    }

    /**
     * Both lists are kept as passed, not copied. The titles list needs at least as many entries as
     * the fragments list, or getPageTitle throws for the pages past its end.
     */
    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** 换了一组页时旧的页都要换掉 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
