/*
 * Glide transformation that blurs by downscaling and then running a separable box blur. transform
 * shrinks the picture by sampling, copies its pixels into an array, blurs that array across rows
 * and then down columns, and writes the result into a bitmap taken from Glide's pool. getId feeds
 * Glide's cache key, so it must change whenever radius or sampling does.
 */
package com.vellalin.music.live.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the picture: scales it down by sampling, then averages each pixel with its neighbours
 * within radius (a box blur, across and down).
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Sampling must be non-zero; 400 x 300 with sampling 4 gives 100 x 75, and Math.max keeps
        // tiny inputs at 1 px or more. The output stays at this reduced size; outWidth and
        // outHeight are not used.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two one-dimensional passes give the same square box as one two-dimensional pass at far
        // less cost per pixel.
        blur(pixels, width, height, true);
        blur(pixels, width, height, false);
        // The pool may have no matching bitmap and return null, hence the fallback.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private void blur(int[] pixels, int width, int height, boolean across) {
        // Averages go to a separate array so each reads only values from before this pass; the
        // copy back hands the result to the next pass.
        int[] out = new int[pixels.length];
        int length = across ? width : height;
        int lines = across ? height : width;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges: with radius 2, position 0 averages three
                // pixels, an interior position five.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = pixels[across ? line * width + k : k * width + line];
                    // The unsigned shift keeps the alpha byte in 0..255; the other channels are
                    // masked to 0..255 before summing.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[across ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        System.arraycopy(out, 0, pixels, 0, pixels.length);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
