/*
 * Binds one coin log entry to each ListView row: BaseListAdapter inflates item_text_row or reuses
 * a row, then calls bind with the entry.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.entity.ConsumerLogEntity;
import com.vellalin.music.R;

/**
 * 一条蘑菇币记录：内容、数量、时间（消费记录，也是收益记录）
 */
public class ConsumeLogAdapter extends BaseListAdapter<ConsumerLogEntity.RowsEntity> {

    public ConsumeLogAdapter(Context context) {
        super(context, R.layout.item_text_row);
    }

    /**
     * The coin value is joined to the unit as text, so a coin of 50 shows as 50蘑菇币, and time is
     * shown exactly as it is stored.
     */
    @Override
    protected void bind(View itemView, int position, ConsumerLogEntity.RowsEntity item) {
        ((TextView) itemView.findViewById(R.id.row_title_tv)).setText(item.content);
        ((TextView) itemView.findViewById(R.id.row_value_tv)).setText(item.coin + "蘑菇币");
        ((TextView) itemView.findViewById(R.id.row_sub_tv)).setText(item.time);
    }
}
