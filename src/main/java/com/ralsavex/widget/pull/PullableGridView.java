/*
 * Lets a GridView carry one header spanning its whole first row, and reports to
 * PullToRefreshLayout whether it is scrolled to either end. When a header exists, setAdapter wraps
 * the caller's adapter in HeaderAdapter, which prepends one row of numColumns positions. Position
 * 0 is the header, the rest of that row are invisible spacers, and adapter item k sits at position
 * k + numColumns.
 */
package com.ralsavex.widget.pull;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可放进 PullToRefreshLayout 的 GridView，第一行可放一个占满整行的头部：
 * 头部占一行的 numColumns 个位置，所以第一个格子的位置是 numColumns
 */
public class PullableGridView extends GridView {

    /** AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER（隐藏常量）：头部一行既不回收也不丢掉 */
    private static final int TYPE_HEADER = -2;

    /**
     * Created by addHeaderView and returned for position 0 each time, so the same instance is used
     * in every layout pass.
     */
    private FrameLayout header;

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 须在 setAdapter 之前调用
     */
    public void addHeaderView(View view) {
        header = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A grid cell is measured at column width; forcing the exact width of the list
                // area lets the header span the full row instead of one column.
                int width = PullableGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        header.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without a header the adapter goes in unwrapped, so positions equal item indexes.
        super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
    }

    /** 已在顶部，可以下拉 */
    boolean canPullDown() {
        // An empty grid counts as being at both ends; with a header, position 0 is the header, so
        // the top test looks at the header row.
        return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    /** 已到底部，可以上拉 */
    boolean canPullUp() {
        return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
        }

        private int columns() {
            // A column count below 1 is treated as 1, so the header row always takes at least one
            // position.
            return Math.max(getNumColumns(), 1);
        }

        @Override
        public int getCount() {
            // With 3 columns and 10 items the count is 13, and position 5 maps to item 5 − 3 = 2.
            return columns() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : items.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : items.getItemId(position - columns());
        }

        @Override
        public int getItemViewType(int position) {
            return position < columns() ? TYPE_HEADER : items.getItemViewType(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted; the negative header type needs no slot
            // of its own.
            return items.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // The header row is never clickable, so not all positions are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns() && items.isEnabled(position - columns());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data-change notifications reach
            // the grid without this wrapper relaying them.
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return header;
            }
            if (position < columns()) {
                // 头部这一行的其余位置：与头部一样高的空白，行高取行里最后一个格子的高度
                View blank = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Copies whatever height the header last measured to, and takes the cell
                        // width it is given.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
                // Invisible rather than gone, so it still fills its cell.
                blank.setVisibility(INVISIBLE);
                return blank;
            }
            // Only item positions pass convertView on, with the position shifted back by the
            // column count.
            return items.getView(position - columns(), convertView, parent);
        }
    }
}
