/*
 * Puts a gift-grid cell back to the bordered background drawable, the same one for every position.
 */
package com.ralsavex.model.helper;

import android.widget.RelativeLayout;

import com.vellalin.music.R;

/**
 * 礼物网格的格子恢复为未选中的底色
 */
public class GiftBackgroundHelper {

    public static void resetBackground(RelativeLayout cell, int position) {
        cell.setBackgroundResource(R.drawable.liveroomgift_all_border);
    }
}
