/*
 * Renders each round, given as an int array, into a row whose child TextViews take the array's
 * values in order.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.vellalin.music.R;

/**
 * 牛牛成绩单：每局一列，五手牌的牛数；11 为公牛，12 为炸弹，-1 为还没有开奖
 */
public class NiuniuMatchScoreAdapter extends RecyclerAdapter<int[]> {

    public NiuniuMatchScoreAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_niuniu_score);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, int[] item) {
        // The row layout needs at least as many children as the array has entries.
        for (int i = 0; i < item.length; i++) {
            // Codes map to text as follows: below 0 gives a dash, 12 gives 炸弹, 11 gives 公牛, 10
            // gives 牛牛, 0 gives 无牛, and any other n gives 牛n, so 7 shows 牛7.
            int n = item[i];
            ((TextView) ((ViewGroup) itemView).getChildAt(i)).setText(
                    n < 0 ? "-" : n == 12 ? "炸弹" : n == 11 ? "公牛" : n == 10 ? "牛牛" : n == 0 ? "无牛" : "牛" + n);
        }
    }
}
