/*
 * Shows one contribution ranking as a list, taking its entries from the fragment arguments under
 * the "list" key.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.fragment.base.fragment.LFragment;

import com.ralsavex.adapter.ContributionAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.vellalin.music.R;

import java.util.ArrayList;

public class ContributionFragment extends LFragment {

    private ListView data_lv;

    private ContributionAdapter mAdapter;


    public static ContributionFragment newInstance() {
        ContributionFragment fragment = new ContributionFragment();
        return fragment;
    }

    /**
     * The only factory that sets arguments. Because initData reads them, pages need to be made
     * through this one.
     */
    public static ContributionFragment newInstance(ArrayList<ContributionEntity.ListEntity> list) {
        ContributionFragment fragment = new ContributionFragment();
        Bundle arg= new Bundle();
        arg.putParcelableArrayList("list",list);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_contribution;
    }

    @Override
    protected void initData() {
        // mAdapter exists only after initView, so initView must run before initData. The list is
        // handed to the adapter as received, including when it is empty.
        ArrayList<ContributionEntity.ListEntity> list = getArguments().getParcelableArrayList("list");
        mAdapter.setData(list);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        data_lv = (ListView) view.findViewById(R.id.data_lv);
        mAdapter = new ContributionAdapter(getContext());
        data_lv.setAdapter(mAdapter);
    }
}
