/*
 * Fills goods grid cells from mall goods. It shares the item_mall_goods layout and the bind steps
 * with BadgeAdapter but reads the name, price and img fields.
 */
package com.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.entity.MallGoodsEntity;
import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 商城的座驾或道具：图片、名称、价格
 */
public class MallGoodsAdapter extends RecyclerAdapter<MallGoodsEntity.Goods> {

    public MallGoodsAdapter(RecyclerView recyclerView) {
        // Each holder inflates item_mall_goods once, in RecyclerAdapter.onCreateViewHolder.
        super(recyclerView, R.layout.item_mall_goods);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, MallGoodsEntity.Goods item) {
        ((TextView) itemView.findViewById(R.id.goods_name_tv)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.goods_price_tv)).setText(item.price + "蘑菇币");
        // The image is requested on every bind, using the RecyclerView's context.
        ImageLoader.getInstance().displayImage(mContext, (ImageView) itemView.findViewById(R.id.goods_image_iv), item.img);
    }
}
