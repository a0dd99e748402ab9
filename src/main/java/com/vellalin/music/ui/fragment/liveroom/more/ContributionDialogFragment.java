/*
 * Shows the room's contribution rankings in a bottom dialog as four tabbed pages: this session, 30
 * days, all time and weekly stars. initView attaches an empty pager adapter, and initData fetches
 * the lists for the session's room id. When the response arrives, handleContribution builds one
 * page per list and binds the tabs. The spinner is hidden when the request completes or fails.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.fragment.base.fragment.BaseBottomDialogFragment;

import com.ralsavex.session.LiveRoomSession;
import com.ralsavex.adapter.MallPagerAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.widget.CircularProgressView;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 贡献榜
 */

public class ContributionDialogFragment extends BaseBottomDialogFragment {

    public static final String TAG = "ContributionDialogFragment";
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragmentList;
    List<String> titleList;
    MallPagerAdapter mViewPagerAdapter;
    CircularProgressView guard_cpv;


    public static ContributionDialogFragment newInstance() {
        ContributionDialogFragment fragment = new ContributionDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_contribution;
    }

    @Override
    protected void initData() {
        // Titles are added in the same order as the pages built in handleContribution, so the two
        // lists line up by index.
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        titleList.add("本场贡献");
        titleList.add("30天贡献");
        titleList.add("总贡献");
        titleList.add("周星");

        String roomId = LiveRoomSession.getInstance().roomId;
        ApiSubscriber subscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                ContributionEntity result = (ContributionEntity) o;
                handleContribution(result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                guard_cpv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                guard_cpv.setVisibility(View.INVISIBLE);
            }
        };
        // The returned subscription is stored in the inherited subscription field.
        subscription = RoomModel.getInstance().fetchContribution(subscriber, roomId);
    }

    public void handleContribution(ContributionEntity entity) {
        // Clearing first keeps the page count at four if a response is handled more than once.
        fragmentList.clear();
        fragmentList.add(ContributionFragment.newInstance(entity.liveList));
        fragmentList.add(ContributionFragment.newInstance(entity.monthList));
        fragmentList.add(ContributionFragment.newInstance(entity.allList));
        fragmentList.add(WeekStarFragment.newInstance(entity.weekStarList));
        mViewPagerAdapter.setData(fragmentList, titleList);
        // Tabs are bound only after the adapter has received its pages and titles, so they are
        // built from the filled adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_title);
        viewPager = (ViewPager) view.findViewById(R.id.contribution_view_pager);
        guard_cpv = (CircularProgressView) view.findViewById(R.id.guard_cpv);
        // Uses the child fragment manager because the pages are fragments nested inside this
        // dialog.
        mViewPagerAdapter = new MallPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
    }
}
