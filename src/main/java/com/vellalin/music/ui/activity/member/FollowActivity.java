/*
 * Shows a paged list of followed users fetched from the API. Tapping a row opens that user's live
 * room, and a row's child view unfollows the user. initializeData loads page one and replaces the
 * list. The scroll listener appends later pages when the list stops on its last row, limited by
 * the loading flag and totalPages. An unfollow reply with status "1" removes the user from the
 * list. Every reply is observed on the main thread, where the listeners also run, so users, page
 * and loading are changed only from there. initializeView must run before initializeListener,
 * because the listeners attach to the adapter and ListView it creates.
 */
package com.vellalin.music.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.adapter.OnItemChildClickListener;
import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.FollowAdapter;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.FollowEntity;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LiveRoomOpener;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowActivity extends BaseActivity {


    private ListView listView;
    /**
     * Backing list for the adapter. It is created empty in initializeView, filled by the first
     * page, grown by later pages, and indexed by row position when unfollowing.
     */
    List<UserEntity> users;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_follow);
    }

    @Override
    protected void initializeView() {
        listView = (ListView) findViewById(R.id.follow_data_lv);
        users = new ArrayList<>();

        if (adapter == null) {
            adapter = new FollowAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.title_left_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter rather than from users and handed to
                // LiveRoomOpener with the activity context.
                UserEntity user = adapter.getItem(position);
                LiveRoomOpener.getInstance().open(activityContext, user);
            }
        });

        // unfollow the user whose child view was clicked
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup viewGroup, View view, final int position) {
                LogUtils.log("FollowActivity", "onItemChildClick() called with: position = [" + position + "]");
                Map<String, String> params = ApiHelper.getCommonParams(activityContext);
                // The user is captured at click time, so the reply removes that same user even if
                // other rows were removed before it arrives.
                final UserEntity user = users.get(position);
                // The user's id and type "un" go to updateFollowStatus, and the reply's status
                // decides whether the row is removed locally.
                params.put("uid", user.id);
                params.put("type", "un");
                api.updateFollowStatus(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RalsavexBaseEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // A failed unfollow leaves the list unchanged and only shows a
                                // toast.
                                ToastUtils.show("网络不给力");
                            }

                            @Override
                            public void onNext(RalsavexBaseEntity commonEntity) {
                                onFollowStatusUpdated(commonEntity);
                            }

                            private void onFollowStatusUpdated(RalsavexBaseEntity commonEntity) {
                                // Only status "1" counts as success; any other status keeps the
                                // row without a message. remove(Object) drops the first element
                                // equal to the captured user and does nothing if it is already
                                // gone.
                                if ("1".equals(commonEntity.status)) {
                                    users.remove(user);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has stopped at its last item
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {

                    // totalPages stays 0 until the first reply supplies it, so with page at 1
                    // nothing more is requested before then, or at all when the server sends no
                    // total. Example: totalPages 3 allows requests for pages 2 and 3, then stops.
                    if (page < totalPages) {
                        // This is set before the request so repeated idle events at the bottom do
                        // not send duplicate requests. It is cleared when a page arrives or the
                        // request fails.
                        loading = true;
                        // page is advanced before the call so the request carries the new number;
                        // onError steps it back so the same page is asked for again on the next
                        // idle event.
                        page++;
                        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
                        params.put("page", page + "");
                        api.getFollowList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<FollowEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        loading = false;
                                        page--;
                                        ToastUtils.show("网络不给力");
                                    }

                                    @Override
                                    public void onNext(FollowEntity followEntity) {
                                        onMoreFollowsLoaded(followEntity);
                                    }

                                    private void onMoreFollowsLoaded(FollowEntity followEntity) {
                                        loading = false;
                                        // Appends to the existing rows rather than replacing them,
                                        // then passes the whole list to the adapter again.
                                        users.addAll(followEntity.rowsData);
                                        adapter.setData(users);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts rows up to and including the last visible one. For example, first 12 plus
                // 8 visible gives 20, which equals the count of a 20-row adapter only when the
                // last row is on screen. The initial -1 blocks loading before the first onScroll.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void initializeData() {
        // The click and scroll handlers call api, so this field must be set before either of them
        // fires.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        // page is still 1 here, so this fetches the first page.
        params.put("page", page + "");
        api.getFollowList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<FollowEntity, Boolean>() {
                    public Boolean hasFollowData(FollowEntity liveEntity) {
                        // A null reply or empty rowsData is dropped here with a toast, so onNext
                        // never sees it. This also keeps the rowsData.get(0) in the log below from
                        // failing.
                        if (liveEntity == null || liveEntity.rowsData.size() == 0) {
                            ToastUtils.show("还没有关注的老师哦，快去上课吧");
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public Boolean call(FollowEntity liveEntity) {
                        return hasFollowData(liveEntity);
                    }
                })
                .subscribe(new Subscriber<FollowEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(FollowEntity followEntity) {
                        onFollowListLoaded(followEntity);
                    }

                    private void onFollowListLoaded(FollowEntity followEntity) {
                        LogUtils.log("FollowActivity", "onNext() called with: followEntity = [" + followEntity.rowsData.get(0).nickName + "]");

                        // totalPages is set only when the reply carries a value; otherwise it
                        // stays 0 and the scroll listener never loads more.
                        if (!TextUtils.isEmpty(followEntity.totalPages)) {
                            totalPages = Integer.parseInt(followEntity.totalPages);
                            LogUtils.log("FollowActivity", "call: total pages: " + totalPages);
                        }
                        // Clearing first makes the first page replace whatever the list held.
                        users.clear();
                        users.addAll(followEntity.rowsData);
                        adapter.setData(users);
                    }
                });
    }

    FollowAdapter adapter;
    /**
     * Page count from the first reply, 0 until then.
     */
    int totalPages;
    CggApi api;
    /**
     * True while a next-page request is in flight. Only the scroll listener sets it, and both of
     * that request's callbacks clear it.
     */
    boolean loading = false;
    int lastVisibleItem = -1;
    /**
     * Last page requested. It starts at 1 and moves by one per extra page.
     */
    int page = 1;

    @Override
    public void onBackPressed() {
        // finishActivity runs before super.onBackPressed, which finishes this activity.
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }

}
