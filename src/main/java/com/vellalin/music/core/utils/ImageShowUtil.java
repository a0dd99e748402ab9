/*
 * Wraps Glide requests that load a URL or a drawable resource id into an ImageView, each with a
 * fixed placeholder and error drawable. One lazily created instance is shared and keeps no state.
 * The methods differ only in transformation and caching: plain center-crop, circle crop, a circle
 * with a 2-unit white border, or corners rounded by 7. The NoCache variants skip the disk cache.
 * The two that take a RequestManager also skip the memory cache and use the caller's manager in
 * place of Glide.with.
 */
package com.vellalin.music.core.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.vellalin.music.R;
import com.vellalin.music.widget.CropCircleTransformation;
import com.vellalin.music.widget.GlideCropCircleTransformation;
import com.vellalin.music.widget.GlideRoundTransform;

/**
 * 控件类的工具集合类
 */
public class ImageShowUtil {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile ImageShowUtil mInstance;

    private ImageShowUtil(){

    }

    public static ImageShowUtil getInstance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if(mInstance == null){
            synchronized (ImageShowUtil.class){
                if(mInstance == null){
                    mInstance = new ImageShowUtil();
                }
            }
        }
        return mInstance;
    }


    public void loadImage(Context mContext, ImageView mImageView, String imageurl) {
        // asBitmap decodes the source as a still bitmap, and the same loading drawable is shown
        // while waiting and on failure.
        Glide.with(mContext)
                .load(imageurl)
                .asBitmap()
                .centerCrop()
                .error(R.drawable.mogu_loading)
                .placeholder(R.drawable.mogu_loading)
                .into(mImageView);
    }

    //不使用硬盘缓存的图片加载
    public void loadNoCacheImage(Context mContext, ImageView mImageView, String imageurl) {
        // Only the disk cache is skipped here, so a copy already in the memory cache can still be
        // shown.
        Glide.with(mContext)
                .load(imageurl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .error(R.drawable.mogu_loading)
                .placeholder(R.drawable.mogu_loading)
                .into(mImageView);
    }

    public void loadImage(Context mContext, ImageView mImageView, int resId) {
        Glide.with(mContext)
                .load(resId)
                .asBitmap()
                .error(R.drawable.mogu_loading)
                .placeholder(R.drawable.mogu_loading)
                .into(mImageView);
    }

    public void loadAvatarRound(Context mContext, ImageView mImageView, String imageurl) {
        // The circle crop has no border, and the default round avatar covers both the loading and
        // error states.
        Glide.with(mContext)
                .load(imageurl)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .error(R.drawable.default_avatar_round)
                .placeholder(R.drawable.default_avatar_round)
                .into(mImageView);
    }

    public void loadAvatarRound(Context mContext, ImageView mImageView, int resId) {
        Glide.with(mContext)
                .load(resId)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .error(R.drawable.default_avatar_round)
                .placeholder(R.drawable.default_avatar_round)
                .into(mImageView);
    }

    public void loadAvatarBorderRound(Context mContext, ImageView mImageView, String imageurl) {
        // Border width 2 and the white colour go to the transformation; the colour is looked up
        // from resources on each call.
        Glide.with(mContext)
                .load(imageurl)
                .transform(new BitmapTransformation[]{new GlideCropCircleTransformation(mContext, 2,
                        ContextCompat.getColor(mContext, R.color.colorWhite))})
                .error(R.drawable.default_avatar_round)
                .placeholder(R.drawable.default_avatar_round)
                .into(mImageView);
    }

    public void loadAvatarBorderRoundNoCache(RequestManager glide, Context mContext, ImageView mImageView, String imageurl) {
        // With both disk and memory cache skipped, every call fetches the URL again, so a new
        // image at the same address is shown.
        glide.load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new BitmapTransformation[]{new GlideCropCircleTransformation(mContext, 2,
                        ContextCompat.getColor(mContext, R.color.colorWhite))})
                .error(R.drawable.default_avatar_round)
                .placeholder(R.drawable.default_avatar_round)
                .into(mImageView);
    }

    public void loadCustomRoundImageNoCache(RequestManager glide, Context mContext, ImageView mImageView, String imageurl) {
        // Corner radius 7 is passed to the transformation, and the generic loading drawable is
        // used instead of the avatar default.
        glide.load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 7)})
                .error(R.drawable.mogu_loading)
                .placeholder(R.drawable.mogu_loading)
                .into(mImageView);
    }

}
