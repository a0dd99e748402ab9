package com.vellalin.music.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the emoticon pictures of the chat from the assets.
 */
public class BitmapUtil {

    /** Size of an emoticon in the chat text, in dp. */
    private static final int FACE_SIZE_DP = 20;

    /**
     * The asset picture (e.g. face/common/12.png) scaled to the emoticon size of the chat text.
     * Throws IOException when the asset is missing.
     */
    public static Bitmap scaleBitmap(Context context, String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + assetPath);
        }
        int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
