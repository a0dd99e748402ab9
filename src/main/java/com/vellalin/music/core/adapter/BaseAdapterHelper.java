/*
 * RecyclerView holder that looks up child views by id through a per-holder cache. It offers
 * chainable setters for text, text color and click listeners, each returning the holder so several
 * can be written as one expression.
 */
package com.vellalin.music.core.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder of the quick adapters. Child views are looked up once per holder and cached.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    /**
     * Cache keyed by view id. A null result from findViewById reads back as a miss, so an id
     * missing from the layout is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // caller assigns the result, not here.
        return (T) view;
    }

    public ImageView getImageView(@IdRes int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(@IdRes int viewId) {
        return getView(viewId);
    }

    public BaseAdapterHelper setText(@IdRes int viewId, CharSequence value) {
        getTextView(viewId).setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(@IdRes int viewId, @ColorInt int color) {
        getTextView(viewId).setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
