/*
 * Builds five tab titles and five matching page fragments, pairs them in a MallPagerAdapter on the
 * ViewPager, and links the TabLayout to that pager. Titles and fragments are matched by list
 * position, so both lists need the same length and order.
 */
package com.vellalin.music.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.fragment.base.fragment.BaseFragment;

import com.ralsavex.adapter.MallPagerAdapter;
import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.mall.MallBadgeFragment;
import com.vellalin.music.ui.fragment.mall.MallGuardFragment;
import com.vellalin.music.ui.fragment.mall.MallMemberFragment;
import com.vellalin.music.ui.fragment.mall.MallMountFragment;
import com.vellalin.music.ui.fragment.mall.MallToolFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class MallFragment extends BaseFragment {

    private static final String TAG = "MallFragment";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MallPagerAdapter pagerAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initView(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_title);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        // Title i labels fragment i in fragmentList.
        titleList = new ArrayList<>();
        titleList.add("会员");
        titleList.add("座驾");
        titleList.add("守护");
        titleList.add("道具");
        titleList.add("徽章");

        fragmentList = new ArrayList<>();
        fragmentList.add(new MallMemberFragment());
        fragmentList.add(new MallMountFragment());
        fragmentList.add(new MallGuardFragment());
        fragmentList.add(new MallToolFragment());
        fragmentList.add(new MallBadgeFragment());
        // The adapter is created on the first call only. Later calls, on a recreated view, build
        // new lists, but hand the existing adapter to the new pager.
        if(pagerAdapter==null) {
            pagerAdapter = new MallPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        }
        mViewPager.setAdapter(pagerAdapter);
        // Called after the adapter is set so the tabs are created from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void initListener() {

    }
}
