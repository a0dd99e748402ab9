/*
 * Splits one shared gift list into grids of eight, where each adapter instance sees only the slice
 * that starts at page times eight. Positions inside the page are mapped back to the whole list for
 * both items and ids. Each cell shows the gift's name, its price or remaining count, and its icon.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

import java.util.ArrayList;

/**
 * 礼物网格的一页：全部礼物里的第 page 页，每页 8 个
 */
public class LiveRoomGiftGridAdapter extends BaseAdapter {

    private static final int PAGE_SIZE = 8;

    private final Context mContext;
    private final ArrayList<LiveRoomGiftJsonEntity.List> gifts;
    private final int page;

    public LiveRoomGiftGridAdapter(Context context, ArrayList<LiveRoomGiftJsonEntity.List> gifts, int page) {
        mContext = context;
        this.gifts = gifts;
        this.page = page;
    }

    @Override
    public int getCount() {
        // Counts the gifts left after the earlier pages, capped at eight: with 19 gifts, pages 0
        // and 1 show 8 each and page 2 shows 3.
        return Math.min(PAGE_SIZE, gifts.size() - page * PAGE_SIZE);
    }

    @Override
    public LiveRoomGiftJsonEntity.List getItem(int position) {
        return gifts.get(page * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes into the whole list, so they stay unique across pages: position 2 on
        // page 1 gets id 10.
        return page * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.liveroom_gift_grid_item, parent, false);
        // Type "100" marks a warehouse item, shown by its remaining count as 剩N个; any other gift
        // shows its price in 蘑菇币.
        LiveRoomGiftJsonEntity.List gift = getItem(position);
        ((TextView) view.findViewById(R.id.liveRoomGift_gridView_name_tv)).setText(gift.name);
        ((TextView) view.findViewById(R.id.liveRoomGift_gridView_price_tv))
                .setText("100".equals(gift.type) ? "剩" + gift.count + "个" : gift.price + "蘑菇币");
        ImageLoader.getInstance().displayImage(mContext, (ImageView) view.findViewById(R.id.liveRoomGift_gridView_iv), gift.image);
        return view;
    }
}
