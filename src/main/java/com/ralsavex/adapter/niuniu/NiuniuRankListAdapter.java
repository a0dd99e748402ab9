/*
 * Shows one niuniu ranking in two-text item_text_row rows: the rank with the nickname, and the
 * coin amount.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.vellalin.music.R;

/**
 * 牛牛的手气榜或打赏榜：名次、昵称、蘑菇币
 */
public class NiuniuRankListAdapter extends RecyclerAdapter<NiuniuRankListEntity.RankEntity> {

    public NiuniuRankListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_text_row);
    }

    /**
     * The rank comes from the holder's adapter position, so the entry at position 2 reads "3.
     * name". It follows list order, because entries carry no rank of their own.
     */
    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, NiuniuRankListEntity.RankEntity item) {
        ((TextView) itemView.findViewById(R.id.row_title_tv)).setText((holder.getAdapterPosition() + 1) + ". " + item.nickname);
        ((TextView) itemView.findViewById(R.id.row_value_tv)).setText(item.coin + "蘑菇币");
    }
}
