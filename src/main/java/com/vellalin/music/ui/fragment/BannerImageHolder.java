/*
 * Gives each banner page its own ImageView, scaled to crop and fill, and loads the page's string
 * into it through ImageLoader.
 */
package com.vellalin.music.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.ralsavex.utils.ImageLoader;

/**
 * 频道页轮播图的一页：一张图片
 */
class BannerImageHolder implements Holder<String> {
    final LiveChannelLazyFragment fragment;
    private ImageView imageView;

    BannerImageHolder(LiveChannelLazyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Uses the view built by createView, so createView must run first on this holder.
     */
    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(context, imageView, data);
    }
}
