/*
 * Exposes the live module's Glide blur transformation in this package, passing radius and sampling
 * through unchanged.
 */
package com.ralsavex.utils.blur;

import android.content.Context;

/**
 * 高斯模糊（Glide 3），与当前版本直播用的相同
 */
public class BlurTransformation extends com.vellalin.music.live.utils.BlurTransformation {

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context, radius, sampling);
    }
}
