package com.vellalin.music.widget;

import android.content.Context;

/**
 * Crops the centre of the image to a circle, without a border.
 */
public class CropCircleTransformation extends GlideCropCircleTransformation {

    public CropCircleTransformation(Context context) {
        super(context, 0, 0);
    }
}
