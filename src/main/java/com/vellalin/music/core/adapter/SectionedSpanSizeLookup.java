/*
 * Grid span lookup that asks the sectioned adapter what each position is. Section headers and
 * footers span the full row, and items take one cell.
 */
package com.vellalin.music.core.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Section headers and footers take the whole grid row; items take one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // getSpanCount is read on every call, so a later change to the span count takes effect.
        // Each check runs locate, so the cost grows with the section count.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
