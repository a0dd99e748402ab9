/*
 * Gives each RecyclerView subclass one list, one layout and click routing. onCreateViewHolder
 * inflates the layout and wires the item tap once per holder, and onBindViewHolder passes the item
 * at that position to bind. Child taps that bind registers read the holder's current adapter
 * position at the moment of the tap. The list is held by reference, and setData, addData and
 * addMoreData each redraw with notifyDataSetChanged.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemChildClickListener;
import base.fragment.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T with one item layout: subclasses fill an item's views in
 * bind. A tap on an item goes to the OnItemClickListener; a tap on a child view that bind passed
 * to setChildClick goes to the OnItemChildClickListener.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    /**
     * Passed as the parent to both listeners, so taps report the RecyclerView rather than the
     * item's own parent.
     */
    protected final RecyclerView mRecyclerView;
    private final int itemLayoutId;
    private List<T> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public RecyclerAdapter(RecyclerView recyclerView, @LayoutRes int itemLayoutId) {
        mRecyclerView = recyclerView;
        // The context comes from the RecyclerView, so subclasses use it for inflating and image
        // loading without needing a separate argument.
        mContext = recyclerView.getContext();
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Shows this list (kept, not copied); null shows none.
     */
    public void setData(List<T> data) {
        // Because the list is kept by reference, later addData calls append into the caller's own
        // list.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place. A null argument is ignored and nothing is redrawn. Because the whole data
     * set is notified, every visible row rebinds, not only the new ones.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Behaves exactly like addData; no separate paging state is kept.
     */
    public void addMoreData(List<T> data) {
        addData(data);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The same for the listener type of base.fragment.listener.
     */
    public void setOnItemClickListener(final base.fragment.listener.OnItemClickListener listener) {
        // Wraps the other package's listener type so that both overloads end up in the same field;
        // whichever overload is called last wins.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                listener.onItemClick(parent, itemView, position);
            }
        });
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is used because ViewHolder is abstract. It caches no view lookups,
        // so bind has to find its views on every pass.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false)) {
        };
        // Set once per holder, not on every bind. The position is read at tap time, so it stays
        // correct after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips NO_POSITION, which getAdapterPosition returns for a removed item or
                // between a notifyDataSetChanged and the next layout.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(mRecyclerView, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind receives the holder so that it can register child clicks through setChildClick.
        bind(holder, holder.itemView, getItem(position));
    }

    protected abstract void bind(RecyclerView.ViewHolder holder, View itemView, T item);

    /**
     * Sends taps on this child view of the holder's item to the OnItemChildClickListener.
     */
    protected void setChildClick(final RecyclerView.ViewHolder holder, View child) {
        // Called from bind, so each rebind replaces the listener. The position is read when the
        // tap happens, not when the listener is set.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemChildClickListener.onItemChildClick(mRecyclerView, v, holder.getAdapterPosition());
                }
            }
        });
    }
}
