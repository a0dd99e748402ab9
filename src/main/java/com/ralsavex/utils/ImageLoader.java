/*
 * Singleton wrapper around Glide that loads a URL into an ImageView, showing the loading drawable
 * both while the request runs and when it fails.
 */
package com.ralsavex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vellalin.music.R;

/**
 * 载入网络图片（头像、封面）
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.mogu_loading).error(R.drawable.mogu_loading)
                .into(imageView);
    }
}
