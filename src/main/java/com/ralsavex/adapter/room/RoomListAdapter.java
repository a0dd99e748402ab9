/*
 * Shows rooms in item_member_user rows and grows one page at a time through addData.
 */
package com.ralsavex.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.BaseListAdapter;
import com.ralsavex.entity.RoomList;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

import java.util.ArrayList;

/**
 * 直播间列表：封面、主播昵称，下面一行是直播状态和观众数
 */
public class RoomListAdapter extends BaseListAdapter<RoomList.Room> {

    public RoomListAdapter(Context context) {
        super(context, R.layout.item_member_user);
    }

    /**
     * 下一页的房间接在已有的后面
     */
    public void addData(ArrayList<RoomList.Room> rooms) {
        // Appends to the adapter's own list and then redraws, so the new page lands after the
        // rooms already shown, in arrival order.
        getData().addAll(rooms);
        notifyDataSetChanged();
    }

    /**
     * livestatus "1" reads as live with the viewer count, for example 直播中 · 35人在看; any other
     * value, null included, reads as 未开播.
     */
    @Override
    protected void bind(View itemView, int position, RoomList.Room item) {
        ((TextView) itemView.findViewById(R.id.item_user_name_tv)).setText(item.nickname);
        ((TextView) itemView.findViewById(R.id.item_user_desc_tv))
                .setText("1".equals(item.livestatus) ? "直播中 · " + item.liveviewer + "人在看" : "未开播");
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.item_user_avatar_iv), item.logo);
    }
}
