package com.vellalin.music.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;

/**
 * Section header of the member list: one text view with the member type, looked up once.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_member_type);
    }
}
