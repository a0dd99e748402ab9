/*
 * Fills mall goods grid cells from badge entries. RecyclerAdapter inflates item_mall_goods once
 * per holder and calls bind on each bind pass, which sets the name, the price with its unit, and
 * the image.
 */
package com.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.BadgeListEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 商城的徽章：图片、名称、价格
 */
public class BadgeAdapter extends RecyclerAdapter<BadgeListEntity.BadgeEntity> {

    public BadgeAdapter(RecyclerView recyclerView) {
        // Uses the same item_mall_goods layout as MallGoodsAdapter, so both adapters depend on the
        // same goods view IDs.
        super(recyclerView, R.layout.item_mall_goods);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, BadgeListEntity.BadgeEntity item) {
        ((TextView) itemView.findViewById(R.id.goods_name_tv)).setText(item.badgeName);
        ((TextView) itemView.findViewById(R.id.goods_price_tv)).setText(item.badgePrice + "蘑菇币");
        // The image is requested on every bind, using the RecyclerView's context that
        // RecyclerAdapter took in its constructor.
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.goods_image_iv), item.badgeImg);
    }
}
