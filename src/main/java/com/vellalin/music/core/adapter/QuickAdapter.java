/*
 * Adapter base for rows that need no custom holder: it fills createHelper with a plain
 * BaseAdapterHelper, so subclasses implement only convert.
 */
package com.vellalin.music.core.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * The quick adapter with the plain {@link BaseAdapterHelper} holder.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected BaseAdapterHelper createHelper(View itemView) {
        return new BaseAdapterHelper(itemView);
    }
}
