/*
 * Shows two rankings for the cached room, luck and gift, in a dialog styled to sit on the right.
 * Each ranking has its own RecyclerView and adapter. initData requests both lists at once. Each
 * callback fills its own adapter and then refreshes the display for the tab that is checked at
 * that moment. The RadioGroup switches which list is visible. showInfoByCheckId shows an
 * empty-state hint whenever the visible list has no items.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.niuniu.NiuniuRankListAdapter;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.model.RoomModel;
import com.vellalin.music.R;

import rx.functions.Action1;

/**
 * 牛牛排行榜
 */
public class NiuniuRankListDialog extends BaseDialogFragment {

    /**
     * Filled by the first fetch callback and shown in rank_list_luck_rv.
     */
    NiuniuRankListAdapter mLuckAdapter;
    /**
     * Filled by the second fetch callback and shown in rank_list_reward_rv.
     */
    NiuniuRankListAdapter mRewardAdapter;

    RadioGroup rank_type_rg;
    private RecyclerView rank_list_luck_rv;
    private RecyclerView rank_list_reward_rv;
    private TextView rank_list_empty_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_rank_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_RightDialog);
    }

    @Override
    protected void initData() {
        LiveRoomDataCache cache = LiveRoomDataCache.getInstance();
        // Two callbacks are passed: the first fills the luck adapter and the second fills the
        // reward adapter. They may arrive in either order, so each one re-runs showInfoByCheckId
        // itself.
        subscription = RoomModel.getInstance().fetchNiuniuRankLists(new Action1() {
                                                     @Override
                                                     public void call(Object o) {
                                                         NiuniuRankListEntity entity = (NiuniuRankListEntity) o;
                                                         mLuckAdapter.setData(entity.rankList);
                                                         // The checked id is read when the response arrives,
                                                         // so a tab switch made during the request is still
                                                         // honoured; until then an empty adapter shows the
                                                         // hint.
                                                         showInfoByCheckId(rank_type_rg.getCheckedRadioButtonId());
                                                     }
                                                 }, new Action1() {
                                                     @Override
                                                     public void call(Object o) {
                                                         NiuniuRankListEntity entity = (NiuniuRankListEntity) o;
                                                         mRewardAdapter.setData(entity.rankList);
                                                         showInfoByCheckId(rank_type_rg.getCheckedRadioButtonId());
                                                     }
                                                 }
                , cache.roomId);
    }

    @Override
    protected void initListener() {
        rank_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The same routine serves both a user tab change and the refresh after a fetch, so
                // both paths apply the same visibility rules.
                showInfoByCheckId(checkedId);
            }
        });
    }

    @Override
    protected void initView(View mContentView) {

        rank_list_empty_tv = (TextView) mContentView.findViewById(R.id.rank_list_empty_tv);

        rank_list_luck_rv = (RecyclerView) mContentView.findViewById(R.id.rank_list_luck_rv);
        rank_list_reward_rv = (RecyclerView) mContentView.findViewById(R.id.rank_list_reward_rv);

        rank_type_rg = (RadioGroup) mContentView.findViewById(R.id.rank_type_rg);


        rank_list_luck_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rank_list_reward_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Both lists use a vertical LinearLayoutManager, which is its default orientation.
        rank_list_luck_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rank_list_reward_rv.setLayoutManager(new LinearLayoutManager(getContext()));

        mLuckAdapter = new NiuniuRankListAdapter(rank_list_luck_rv);
        mRewardAdapter = new NiuniuRankListAdapter(rank_list_reward_rv);

        rank_list_luck_rv.setAdapter(mLuckAdapter);
        rank_list_reward_rv.setAdapter(mRewardAdapter);

        rank_list_luck_rv.setEnabled(false);
        rank_list_reward_rv.setEnabled(false);

    }

    /**
     * An id that matches neither tab, such as -1 when nothing is checked, changes nothing. The
     * method depends on initView having attached both adapters, because it calls
     * getAdapter().getItemCount().
     */
    final void showInfoByCheckId(int checkId) {
        switch (checkId){
            case R.id.rank_type_luck_rb:
                // INVISIBLE keeps the hidden list's layout space, so the two lists overlap in the
                // same area and only one is drawn.
                rank_list_luck_rv.setVisibility(View.VISIBLE);
                rank_list_reward_rv.setVisibility(View.INVISIBLE);
                // With zero items, the luck-specific hint text is written each time before it is
                // shown, because both tabs share one TextView.
                if (rank_list_luck_rv.getAdapter().getItemCount() > 0) {
                    rank_list_empty_tv.setVisibility(View.INVISIBLE);
                }else{
                    rank_list_empty_tv.setText("玩游戏就能上榜哦！");
                    rank_list_empty_tv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rank_type_gift_rb:
                rank_list_luck_rv.setVisibility(View.INVISIBLE);
                rank_list_reward_rv.setVisibility(View.VISIBLE);
                // The gift tab follows the same rule with its own hint text, so the text from the
                // other tab never shows here.
                if (rank_list_reward_rv.getAdapter().getItemCount() > 0) {
                    rank_list_empty_tv.setVisibility(View.INVISIBLE);
                }else{
                    rank_list_empty_tv.setText("送礼就可以上榜哦！");
                    rank_list_empty_tv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
