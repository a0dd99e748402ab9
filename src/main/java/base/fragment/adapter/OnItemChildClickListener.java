/*
 * Callback for a click on a child view inside a list item.
 */
package base.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项中子控件的点击
 */
public interface OnItemChildClickListener {

    void onItemChildClick(ViewGroup parent, View childView, int position);
}
