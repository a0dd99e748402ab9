/*
 * Measures each child with its margins and places the children left to right, wrapping to a new
 * row when the next child would pass the right padding. layoutRows does both the measuring and the
 * placing, so onMeasure and onLayout always agree on where rows break. The layout's width is
 * always the size from its width spec; its height is the rows plus the vertical padding, resolved
 * against the height spec.
 */
package com.vellalin.music.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Children's margins are kept.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // measureChildren calls the measureChild override below, so children are measured with
        // their margins included.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Measure pass: no child is placed; only the total height of the rows is computed.
        int height = layoutRows(width, false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same width that was measured, so rows break at the same children as they did in
        // measuring.
        layoutRows(r - l, true);
    }

    /**
     * Walks the children row by row within the width, placing them when layout is true; returns the
     * height the rows take.
     */
    private int layoutRows(int width, boolean layout) {
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not start a row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wrap example: with width 300, no padding and children 120 wide, the third child
            // starts at 240, and 240+120 > 300, so it moves to a new row. The x check keeps a
            // child wider than the row alone on its own row instead of wrapping endlessly.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                // The next row starts below the tallest child of the row just ended.
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = x + lp.leftMargin, top = y + lp.topMargin;
                // Margins shift the child inside the slot reserved for it; the child keeps its
                // measured size.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The top padding is subtracted because onMeasure adds both paddings; with no visible
        // children this returns 0.
        return y + rowHeight - getPaddingTop();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so
        // layoutRows can always cast to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
