package com.ralsavex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import base.fragment.adapter.OnItemChildClickListener;
import base.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of T with one item layout: subclasses fill an item's views in
 * bind. A tap on an item goes to the OnItemClickListener; a tap on a child view that bind passed
 * to setChildClick goes to the OnItemChildClickListener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final int itemLayoutId;
    private List<T> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseListAdapter(Context context, @LayoutRes int itemLayoutId) {
        mContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Shows this list (kept, not copied, so a caller may change it and notify); null shows none.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        if (onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(parent, v, position);
                }
            });
        }
        bind(view, position, getItem(position));
        return view;
    }

    protected abstract void bind(View itemView, int position, T item);

    /**
     * Sends taps on this child view of the item at position to the OnItemChildClickListener.
     */
    protected void setChildClick(final View child, final int position) {
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick((ViewGroup) child.getParent(), v, position);
                }
            }
        });
    }
}
