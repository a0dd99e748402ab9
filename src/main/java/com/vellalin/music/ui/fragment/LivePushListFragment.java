/*
 * Shows a paged list of live rooms of type LIVE_TYPE, with pull-to-refresh and more pages loaded
 * while scrolling. initData loads page 1 only on its first run. loadFirst replaces the adapter
 * data and loadMore appends to it, and both record the server's totalPages. The scroll listener
 * and the request callbacks share currentPage, totalPages and isLoadMore, and no new page request
 * starts while isLoadMore is set. Tapping a row copies the room's fields into a UserEntity and
 * opens it through LiveRoomOpener.
 */
package com.vellalin.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseFragment;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;

import com.ralsavex.adapter.room.RoomListAdapter;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.LiveRoomOpener;
import com.ralsavex.model.RoomModel;
import com.ralsavex.widget.CircularProgressView;
import com.vellalin.music.R;

public class LivePushListFragment extends BaseFragment {

    private static final String TAG = "LivePushListFragment";
    /**
     * Sent as the room type with every getRoomList request in this file.
     */
    public static final int LIVE_TYPE = 1;

    CircularProgressView cpv;

    private ListView live_mobile_lv;
    RoomListAdapter mAdapter;

    SwipeRefreshLayout swipe_refresh;

    boolean isLoadMore = false;
    /**
     * The 1-based number of the last requested page. loadFirst resets it to 1, and a failed
     * loadMore can move it back.
     */
    int currentPage = 1;
    /**
     * Stays 0 until the first response arrives, so the scroll check cannot request more pages
     * before page 1 has loaded.
     */
    int totalPages = 0;

    boolean isSinger = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_mobile;
    }

    @Override
    protected void initView(View view) {
        cpv = (CircularProgressView) view.findViewById(R.id.cpv);
        live_mobile_lv = (ListView) view.findViewById(R.id.live_mobile_lv);
        mAdapter = new RoomListAdapter(mContext);
        live_mobile_lv.setAdapter(mAdapter);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.main);
    }

    @Override
    protected void initData() {
        isSinger = (Boolean) PreferenceUtils.get(mContext, "issinger", Boolean.valueOf(false));
        if (isFirst) {
            loadFirst();
            isFirst = false;
        }
    }

    /**
     * On success or error, this hides the progress view, stops the refresh indicator and clears
     * isLoadMore.
     */
    final void loadFirst() {
        currentPage = 1;
        subscription = RoomModel.getInstance().getRoomList(new ApiSubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cpv.setVisibility(View.INVISIBLE);
                isLoadMore = false;
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                cpv.setVisibility(View.INVISIBLE);
                isLoadMore = false;
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onNext(Object o) {
                handleRoomList((RoomList) o);
            }

            void handleRoomList(RoomList roomList) {
                // Replaces the whole list with page 1's rooms, which is what makes a
                // pull-to-refresh start over.
                mAdapter.setData(roomList.rooms);
                totalPages = roomList.totalPages;
            }
        }, currentPage, LIVE_TYPE);
    }

    final void loadMore(final int page) {
        subscription = RoomModel.getInstance().getRoomList(new ApiSubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The counter moves back only if it still points at the failed page. For example,
                // page 3 fails while currentPage is 3, so it becomes 2 and the next scroll asks
                // for 3 again. If a refresh has set it to 1 in the meantime, it stays 1.
                if (currentPage == page) {
                    currentPage = page - 1;
                }
                isLoadMore = false;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                isLoadMore = false;
            }

            @Override
            public void onNext(Object o) {
                handleRoomList((RoomList) o);
            }

            void handleRoomList(RoomList roomList) {
                LogUtils.debug("SubscriberAdapter", "onNext() called with: roomList = [" + roomList.total + "]");
                mAdapter.addData(roomList.rooms);
                totalPages = roomList.totalPages;
            }
        }, page, LIVE_TYPE);
    }

    @Override
    protected void initListener() {
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadFirst();
            }
        });

        live_mobile_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as an index into the adapter's data.
                RoomList.Room room = mAdapter.getData().get(position);
                UserEntity anchor = new UserEntity();
                anchor.livetype = room.livetype;
                anchor.id = room.id;
                anchor.liveStatus = room.livestatus;
                anchor.nickName = room.nickname;

                LiveRoomOpener.getInstance().open(mContext, anchor);
            }
        });

        live_mobile_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the first visible row is within 3 of the item count. For example,
                // with 20 rows loaded, firstVisibleItem 17 gives 20 >= 20, so the next page is
                // requested.
                if (!isLoadMore && (firstVisibleItem + 3) >= totalItemCount) {
                    // A page is requested only while currentPage is below totalPages. With
                    // totalPages 5, requests go up to page 5.
                    if (currentPage < totalPages) {
                        // Set before the request and cleared in its onCompleted or onError, which
                        // keeps further scroll events from starting more requests.
                        isLoadMore = true;
                        currentPage++;
                        loadMore(currentPage);
                    }
                }
                // Pull-to-refresh works only when the list is scrolled to the top, so a downward
                // swipe further down the list just scrolls.
                if (firstVisibleItem == 0) {
                    swipe_refresh.setEnabled(true);
                } else {
                    swipe_refresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * Makes sure only the first initData call triggers loadFirst.
     */
    private boolean isFirst = true;
}
