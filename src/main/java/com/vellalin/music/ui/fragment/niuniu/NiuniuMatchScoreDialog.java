/*
 * Shows recent draw results at the top of the screen in a horizontal list of seven rows. Each row
 * is an int[5] where -1 marks an empty slot. loadData fetches the history for the cached room id
 * and overwrites rows from the front. Each entry is stored as 12 for a bomb, 11 for gongniu, and
 * otherwise as its niuNum. A fetch happens on the first initData, whenever a caller sets
 * hasNewData, and on EventNiuniuMatchScore events that arrive between onStart and onStop.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.niuniu.NiuniuMatchScoreAdapter;
import com.ralsavex.entity.EventNiuniuMatchScore;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.vellalin.music.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖成绩单
 */
public class NiuniuMatchScoreDialog extends BaseDialogFragment {

    NiuniuMatchScoreAdapter mAdapter;
    /**
     * Built only once per instance, so a dialog that is reopened keeps its last rows; after
     * initData it always holds exactly seven arrays.
     */
    List<int[]> matchScoreList;

    /**
     * isFirst forces the first initData to fetch even if a caller has already cleared hasNewData.
     */
    private boolean isFirst = true;
    boolean hasNewData = true;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_match_score;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_TopDialog);
    }

    @Override
    protected void initData() {
        if (matchScoreList == null) {
            matchScoreList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                matchScoreList.add(new int[]{-1, -1, -1, -1, -1});
            }
        }
        // The adapter is handed this list, which updateScores edits in place before it calls
        // notifyDataSetChanged.
        mAdapter.setData(matchScoreList);

        //访问网络
        if (isFirst || hasNewData) {
            loadData();
            isFirst = false;
        }
    }

    private void loadData() {
        LiveRoomDataCache cache = LiveRoomDataCache.getInstance();
        // Without a room id nothing is requested and the current rows stay as they are.
        if (cache.roomId != null) {
            String id = cache.roomId;

            // The subscription is kept in the inherited field, and the response arrives in onNext.
            subscription = RoomModel.getInstance().fetchNiuniuMatchHistory(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    NiuniuMatchHistory entity = (NiuniuMatchHistory) o;
                    updateScores(entity);
                }

                public void updateScores(NiuniuMatchHistory entity) {
                    List<List<NiuniuMatchHistory.RowEntity>> rowsData = entity.rowsData;
                    // At most seven rows are taken, and each must hold at least five entries. If
                    // fewer rows arrive, only that many new rows are placed at the front.
                    for (int i = 0; i < 7 && i<rowsData.size(); i++) {
                        List<NiuniuMatchHistory.RowEntity> row = rowsData.get(i);
                        int[] scores = new int[5];
                        for(int j = 0; j < 5; j++){
                            scores[j] = row.get(j).niuNum;
                            // Bomb is tested before gongniu, so an entry with both flags becomes
                            // 12. An entry with niuNum 7 and isGongniu set becomes 11.
                            if (row.get(j).isBomb) {
                                scores[j] = 12;
                            } else if (row.get(j).isGongniu) {
                                scores[j] = 11;
                            }
                        }
                        // The insert followed by removing the last element keeps the size at
                        // seven. With three new rows s0 to s2 over old rows a0 to a6, the list
                        // becomes s0, s1, s2, a0, a1, a2, a3.
                        matchScoreList.add(i,scores);
                        matchScoreList.remove(matchScoreList.size()-1);
                    }
                    mAdapter.notifyDataSetChanged();
                    //数据载入完毕后重置标志
                    NiuniuMatchScoreDialog.this.hasNewData = false;
                }
            },id);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        RecyclerView match_score_rv = (RecyclerView) view.findViewById(R.id.match_score_rv);
        match_score_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        match_score_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new NiuniuMatchScoreAdapter(match_score_rv);
        match_score_rv.setAdapter(mAdapter);

    }


    //有新数据时重新加载成绩单
    public void onEventMainThread(EventNiuniuMatchScore curNiuniuData) {
        // This reload ignores the hasNewData field and runs only while the dialog is registered.
        if (curNiuniuData.hasNewData) {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; any event posted while the dialog
        // is stopped is missed, which hasNewData(true) can make up for.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Setting true makes the next initData fetch again; a successful update sets it back to false.
     */
    public void hasNewData(boolean hasNewData) {
        this.hasNewData = hasNewData;
    }
}
