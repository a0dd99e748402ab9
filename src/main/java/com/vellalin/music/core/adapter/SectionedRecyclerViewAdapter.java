/*
 * Flattens sections into one run of positions. Each section takes a header slot, then its item
 * slots, then a footer slot if hasFooterInSection is true. locate walks the sections from the
 * first to turn an adapter position into a section and an index within it. getItemViewType,
 * onBindViewHolder and the header and footer checks all decode that index the same way, so
 * subclasses supply only counts, holder factories and per-kind bind methods. Every lookup costs
 * time linear in the number of sections.
 */
package com.vellalin.music.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list made of sections: each section is a header, its items and an optional footer. The layout
 * is derived from the counts on every call, so it follows the data after notifyDataSetChanged().
 *
 * @param <H>  section header holder
 * @param <VH> item holder
 * @param <F>  section footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These type codes are passed on as viewType to the subclass factories, so
     * onCreateItemViewHolder always receives 2.
     */
    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_SECTION_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * Returns {section, index}: index -1 is the section's header, index == item count its footer,
     * anything else an item of the section.
     */
    private int[] locate(int position) {
        int rest = position;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            // Example: a section with 3 items and a footer spans 5 slots: the header at index -1,
            // items 0 to 2, and the footer at 3.
            int size = 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
            if (rest < size) {
                // Subtracting 1 accounts for the header slot, so offset 0 within the section
                // becomes index -1.
                return new int[]{section, rest - 1};
            }
            rest -= size;
        }
        // Reached when position is not less than the total count, including every position when
        // there are no sections.
        throw new IndexOutOfBoundsException("position " + position + ", count " + getItemCount());
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        int[] at = locate(position);
        // Without a footer the index stays at most count-1 and never equals the item count, so
        // this returns false for such sections.
        return at[1] == getItemCountForSection(at[0]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            // Must use the same size formula as locate, or counts and positions disagree. Example:
            // section A with 2 items and a footer, and section B with 1 item and no footer, give 4
            // + 2 = 6. Positions 0 to 3 are A's header, items and footer; 4 and 5 are B's header
            // and item.
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            return TYPE_SECTION_HEADER;
        }
        // Same rule as isSectionFooterPosition: an index equal to the item count only occurs in a
        // footer slot.
        return at[1] == getItemCountForSection(at[0]) ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts depend on onCreateViewHolder having built the holder kind matching the type
        // getItemViewType returned for this position. A subclass factory returning the wrong kind
        // fails here with ClassCastException.
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == getItemCountForSection(at[0])) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
