/*
 * Feeds a sectioned RecyclerView from allTagList. Each CourseEntity is one section: its header
 * shows the entity's name, and its rows show the names in its child list. No section has a footer.
 * Clicking a header or row text passes that text to the header or text listener, if one is set.
 * setData replaces the whole list and triggers a full refresh.
 */
package com.vellalin.music.ui.activity.courseclassification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.bean.courese.CourseEntity;
import com.vellalin.music.core.adapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class CourseCategoryAdapter extends SectionedRecyclerViewAdapter<CourseCategoryAdapter.HeaderHolder,
        CourseCategoryAdapter.ItemHolder, RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;

    public CourseCategoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null is allowed and gives zero sections. Only getSectionCount guards against null, so every
     * other method relies on that count being 0.
     */
    public List<CourseEntity> allTagList;

    public void setData(List<CourseEntity> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    private boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    @Override
    protected int getSectionCount() {
        return isEmpty(allTagList) ? 0 : allTagList.size();
    }

    /**
     * A section whose child list is null or empty gets zero rows. For example, a section with
     * three children gets three rows.
     */
    @Override
    protected int getItemCountForSection(int section) {
        int count = 0;
        if (!isEmpty(allTagList.get(section).list)) {
            count = allTagList.get(section).list.size();
        }
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.item_course_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // hasFooterInSection returns false for every section, so this method produces no holder.
        return null;
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_course_desc, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {

        // Copied into a final local so that the click listener keeps the text of the section it
        // was bound for, even when holders are recycled.
        final String headText = allTagList.get(section).name;
        holder.parentTitle.setText(headText);
        holder.parentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be set or replaced after
                // binding.
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onHeaderTextClick(headText);
                }
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, int section, int position) {
        // Position is the row index inside the section's own list, not an adapter-wide index.
        final String text = allTagList.get(section).list.get(position).name;
        holder.childTitle.setText(text);
        holder.childTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTextClickListener != null) {
                    onTextClickListener.onTextClick(text);
                }
            }
        });
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView parentTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            parentTitle = itemView.findViewById(R.id.course_header_tv);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView childTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            childTitle = itemView.findViewById(R.id.course_desc_tv);
        }
    }

    OnTextClickListener onTextClickListener;

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    OnHeaderClickListener onHeaderClickListener;

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public interface OnHeaderClickListener {
        void onHeaderTextClick(String headerText);
    }
}
