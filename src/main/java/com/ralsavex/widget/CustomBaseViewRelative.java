/*
 * Relative-layout counterpart of the linear base: it inflates the subclass layout into itself
 * while constructing.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class CustomBaseViewRelative extends RelativeLayout {

	public Context context;

	protected abstract int getLayoutId();

	protected abstract void onViewInflated();

	public CustomBaseViewRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			// This runs inside the super constructor chain, so the subclass overrides execute
			// before the subclass field initializers have run.
			if (getLayoutId() != -1) {
				inflate(context, getLayoutId(), this);
				onViewInflated();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

}
