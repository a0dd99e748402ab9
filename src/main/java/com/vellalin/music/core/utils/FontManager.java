/*
 * Loads an icon font from the app assets and applies it to text views, so glyphs in their text
 * render with it. Each getTypeface call builds a new Typeface. The no-argument form uses the
 * application context.
 */
package com.vellalin.music.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vellalin.music.core.MyApplication;

/**
 * 字体图标管理器
 */
public class FontManager {

    private static final String FONT_AWESOME = "fontawesome-webfont.ttf";

    public static Typeface getTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(), FONT_AWESOME);
    }

    public static Typeface getTypeface(){
        return Typeface.createFromAsset(MyApplication.getContext().getAssets(), FONT_AWESOME);
    }

    public static void setFongMagnager(Context context, TextView... textViews){
        // Loaded once per call and shared by every view passed in, rather than read from assets
        // once per view.
        Typeface typeface = getTypeface(context);
        for(TextView textView : textViews){
            textView.setTypeface(typeface);
        }
    }
}
