/*
 * Callback for a click on a whole list item.
 */
package base.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项点击
 */
public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View itemView, int position);
}
