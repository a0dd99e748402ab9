/*
 * Exposes the app's circle-crop transformation in this package with the same constructor.
 */
package com.ralsavex.widget;

import android.content.Context;

import com.vellalin.music.widget.CropCircleTransformation;

/**
 * 把图片裁成圆形（Glide 3），与当前版本的头像裁剪相同
 */
public class CircleTransform extends CropCircleTransformation {

    public CircleTransform(Context context) {
        super(context);
    }
}
