/*
 * Shows the live room's extra-actions panel. Every TextView directly inside the two row layouts
 * becomes a button, and each tap is routed by view id either to a bottom dialog in the child
 * fragment manager or to a new activity. initView builds the button list that initListener then
 * wires, so the views must be set up before listeners are attached. The host activity must
 * implement LiveRoomActionListener, which is checked when the fragment attaches.
 */
package com.vellalin.music.ui.fragment.liveroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;

import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.BroadcastActivity;
import com.vellalin.music.ui.activity.liveroom.FlyWordActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.fragment.liveroom.more.ArchiveDialogFragment;
import com.vellalin.music.ui.fragment.liveroom.more.ContributionDialogFragment;
import com.vellalin.music.ui.fragment.liveroom.more.GiftDynamicDialog;
import com.vellalin.music.ui.fragment.liveroom.more.GuardDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 直播间-更多功能Fragment
 */

public class LiveRoomMoreFragment extends LFragment implements View.OnClickListener {


    /**
     * Tappable TextViews gathered from line1_ll and line2_ll. The list is created only in
     * initView, so it is null until then.
     */
    private List<TextView> btnTvs;
    private LiveRoomActionListener mListener;
    /**
     * Dialogs held in these fields are created on the first tap and reused, so later taps show the
     * same instance again.
     */
    private ArchiveDialogFragment archiveDialog;
    private GiftDynamicDialog giftDynamicDialog;
    private GuardDialogFragment guardDialog;

    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null for this fragment.
     */
    public static LiveRoomMoreFragment newInstance() {
        LiveRoomMoreFragment fragment = new LiveRoomMoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveroom_more;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Every collected TextView shares this fragment as its click handler, and onClick tells
        // them apart by id.
        for (TextView tv : btnTvs) {
            tv.setOnClickListener(this);
        }

    }

    @Override
    protected void initView(View view) {
        LinearLayout line1_ll = (LinearLayout) view.findViewById(R.id.line1_ll);
        LinearLayout line2_ll = (LinearLayout) view.findViewById(R.id.line2_ll);
        btnTvs = new ArrayList<>();
        addTextView(line1_ll);
        addTextView(line2_ll);
    }

    /**
     * Scans only the direct children of the row and skips any child that is not a TextView. A
     * TextView nested inside another container is not collected.
     */
    private void addTextView(LinearLayout line) {
        int cc = line.getChildCount();
        for (int i = 0; i < cc; i++) {
            View v = line.getChildAt(i);
            if (v instanceof TextView) {
                btnTvs.add((TextView) v);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement LiveRoomActionListener fails here with a
            // ClassCastException carrying the activity's description.
            mListener = (LiveRoomActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        ((TextView) v).getText().toString();
        // Ids not listed fall through to default and do nothing, so a TextView added to a row
        // without a case here is clickable but has no effect.
        switch (v.getId()) {
            case R.id.more_gift_dynamic_tv:
                if (giftDynamicDialog == null) {
                    giftDynamicDialog = GiftDynamicDialog.newInstance();
                }
                giftDynamicDialog.show(getChildFragmentManager(), "GiftDynamicDialog");
                break;
            case R.id.more_recharge_tv:
                ActivityLauncher.startActivity(getActivity(), RechargeActivity.class);
                break;
            case R.id.more_archives_tv:
                if (archiveDialog == null) {
                    archiveDialog = ArchiveDialogFragment.newInstance();
                }
                archiveDialog.show(getChildFragmentManager(), "ArchiveDialogFragment");
                break;
            case R.id.more_contribution_tv:
                // Unlike the gift, archive and guard dialogs, a fresh contribution dialog is built
                // on every tap instead of being cached.
                ContributionDialogFragment contribution = ContributionDialogFragment.newInstance();
                contribution.show(getChildFragmentManager(), "ContributionDialogFragment");
                break;
            case R.id.more_broadcast_tv:
                ActivityLauncher.startActivity(getActivity(),BroadcastActivity.class);
                break;
            case R.id.more_guard_tv:
                if (guardDialog == null) {
                    guardDialog = GuardDialogFragment.newInstance();
                }
                guardDialog.show(getChildFragmentManager(), "GuardDialogFragment");
                break;
            case R.id.more_fly_msg_tv:
                ActivityLauncher.startActivity(getActivity(), FlyWordActivity.class);
                break;
            default:
                break;
        }
    }
}
