/*
 * Holds one icon Typeface loaded lazily from FontManager and applies it to TextViews. The Context
 * overloads load and cache it, while the no-argument getter only reads the cache.
 */
package com.ralsavex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vellalin.music.core.utils.FontManager;

/**
 * 图标字体（fontawesome），交给 core.utils.FontManager 载入；init 之后复用同一个 Typeface
 */
public class FontUtils {

    private static Typeface iconTypeface;

    public static void init(Context context) {
        // Only the first load is kept, and later contexts are ignored.
        if (iconTypeface == null) {
            iconTypeface = FontManager.getTypeface(context);
        }
    }

    public static Typeface getIconTypeface(Context context) {
        init(context);
        return iconTypeface;
    }

    public static Typeface getIconTypeface() {
        // Before any init, this falls back to FontManager on each call without caching the result.
        return iconTypeface != null ? iconTypeface : FontManager.getTypeface();
    }

    public static void setIconFont(Context context, TextView... textViews) {
        Typeface typeface = getIconTypeface(context);
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }
}
