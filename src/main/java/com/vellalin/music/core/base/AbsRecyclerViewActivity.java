package com.vellalin.music.core.base;

import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;

/**
 * A screen built around one list. The subclass's layout holds a RecyclerView with the id
 * recycler_view and, if it calls initSwipeRefreshLayout, a SwipeRefreshLayout with the id
 * swipe_refresh_layout. Both init methods are called from the subclass's initData.
 */
public abstract class AbsRecyclerViewActivity extends AbsBaseActivity {

    /**
     * Raw, because each subclass fills it with its own item type.
     */
    protected QuickAdapter quickAdapter;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected void initSwipeRefreshLayout() {
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshListener();
            }
        });
    }

    /**
     * Binds each item through adapterHelper, sends taps to adapterItemClick and asks for the next
     * page through recyclerViewLoadMoreModelListener when the list stops at its last item.
     */
    protected void initRecyclerView(@LayoutRes int itemLayoutId) {
        RecyclerView recyclerView = findView(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        quickAdapter = new QuickAdapter<Object>(this, itemLayoutId) {
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                adapterHelper(helper, item);
            }
        };
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                adapterItemClick(tag);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(quickAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == quickAdapter.getItemCount() - 1) {
                    recyclerViewLoadMoreModelListener();
                }
            }
        });
    }

    protected abstract void adapterHelper(BaseAdapterHelper helper, Object item);

    protected abstract void adapterItemClick(Object o);

    protected abstract void swipeRefreshListener();

    protected abstract void recyclerViewLoadMoreModelListener();
}
