/*
 * A FrameLayout whose content area, inside padding, keeps a width-to-height ratio taken from XML.
 * When only one dimension arrives as EXACTLY, the other is computed from the ratio and forced to
 * EXACTLY before normal FrameLayout measuring. When either ratio value is zero, or both dimensions
 * or neither are exact, the incoming specs pass through unchanged.
 */
package com.vellalin.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vellalin.music.R;

public class RatioLayout extends FrameLayout {

    private int mWidthRatio;
    private int mHeightRatio;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioLayout, 0 , 0);
        try {
            // Index 1 is read as the width ratio and index 0 as the height ratio, each defaulting
            // to 0.
            mWidthRatio = typedArray.getInteger(1, 0);
            mHeightRatio = typedArray.getInteger(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The zero check avoids dividing by zero; a ratio of 0 turns off both branches below.
        float ratio = mHeightRatio != 0 ? (float) mWidthRatio / (float) mHeightRatio : 0;

        // 确定宽, 使高
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (ratio != 0) {
                int imageWidth = widthSize - getPaddingLeft() - getPaddingRight();
                // Example: width 400 exact, 20 padding on each side and ratio 16:9 give a 360
                // content width, and 360 / 1.777… truncates to 202, before top and bottom padding
                // are added.
                int imageHeight = (int) ((float) imageWidth / ratio);
                heightSize = imageHeight + getPaddingTop() + getPaddingBottom();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        }
        // 确定高, 使宽
        if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            if (ratio != 0) {
                int imageHeight = heightSize - getPaddingTop() - getPaddingBottom();
                // Example: height 90 exact, no padding and ratio 2:1 give a width of 180.
                int imageWidth = (int) ((float) imageHeight * ratio);
                widthSize = imageWidth + getPaddingRight() + getPaddingLeft();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
