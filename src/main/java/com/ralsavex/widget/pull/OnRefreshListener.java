/*
 * Both callbacks receive the layout that triggered them, so one listener can serve several
 * layouts.
 */
package com.ralsavex.widget.pull;

/**
 * PullToRefreshLayout 的下拉刷新和上拉加载更多
 */
public interface OnRefreshListener {

    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
