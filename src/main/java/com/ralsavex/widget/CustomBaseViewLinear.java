/*
 * Base for linear composite views that inflate a layout supplied by the subclass into themselves
 * during construction.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CustomBaseViewLinear extends LinearLayout {

	public Context context;

	protected abstract int getLayoutId();

	protected abstract void onViewInflated();

	public CustomBaseViewLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			// A layout id of -1 skips both inflation and onViewInflated; an OutOfMemoryError
			// during inflation is printed and leaves the view without children.
			if (getLayoutId() != -1) {
				inflate(context, getLayoutId(), this);
				onViewInflated();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

}
