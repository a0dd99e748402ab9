/*
 * Shows a paged list of guard rows from the API, where tapping a row opens LiveRoomActivity for
 * that row's room id. initializeData creates the guards list and loads page one, replacing the
 * list. The scroll listener appends later pages when the list stops on its last row, limited by
 * totalPages and the loading flag. Replies are observed on the main thread, where the listeners
 * also run, so page, loading and guards change only from that thread. initializeView must create
 * the adapter and ListView before initializeListener attaches to them, and initializeData must set
 * guards and api before a scroll can load more.
 */
package com.vellalin.music.ui.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.liveroom.GuardAdapter;
import com.ralsavex.entity.GuardEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuardActivity extends BaseActivity {


    private ListView listView;
    /**
     * Created in initializeData, not initializeView. It holds every loaded row and is handed whole
     * to the adapter after each load.
     */
    List<GuardEntity.RowsEntity> guards;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_guard);
    }

    @Override
    protected void initializeView() {
        listView = (ListView) findViewById(R.id.guard_data_lv);
        if (adapter == null) {
            adapter = new GuardAdapter(this);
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
                // A single Bundle is kept in roomBundle and cleared on each tap, so no extras from
                // an earlier tap carry over.
                if (roomBundle == null) {
                    roomBundle = new Bundle();
                }
                roomBundle.clear();
                roomBundle.putInt("enterLiveRoomType", 3);
                // The room id comes from the adapter's row at the tapped position.
                roomBundle.putString("roomid", adapter.getItem(position).id);
                ActivityLauncher.startActivity(activityContext, LiveRoomActivity.class, roomBundle, true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has stopped at its last item
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {

                    // totalPages is 0 until the first reply sets it, so with page at 1 nothing
                    // more is requested. With totalPages 4, pages 2, 3 and 4 are fetched in turn.
                    if (page < totalPages) {
                        // This blocks further requests until a page arrives. It is reset in
                        // onMoreGuardsLoaded, or in onError when the request fails.
                        loading = true;
                        page++;
                        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
                        params.put("page", page + "");
                        api.getGuardList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<GuardEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        loading = false;
                                        // Stepping page back makes the failed page the one asked
                                        // for on the next idle event at the bottom.
                                        page--;
                                        ToastUtils.show("网络不给力");
                                    }

                                    @Override
                                    public void onNext(GuardEntity guardEntity) {
                                        onMoreGuardsLoaded(guardEntity);
                                    }

                                    private void onMoreGuardsLoaded(GuardEntity guardEntity) {
                                        loading = false;
                                        // Appends rather than replaces, keeping the rows of
                                        // earlier pages.
                                        guards.addAll(guardEntity.rowsData);
                                        adapter.setData(guards);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This equals adapter.getCount() only when the last row is on screen. For example,
                // first 30 plus 10 visible is 40 for a 40-row list. The initial -1 never matches.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void initializeData() {
        guards = new ArrayList<>();
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        params.put("page", page + "");
        api.getGuardList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<GuardEntity, Boolean>() {
                    @Override
                    public Boolean call(GuardEntity guardEntity) {
                        return hasGuardData(guardEntity);
                    }

                    public Boolean hasGuardData(GuardEntity guardEntity) {
                        // Null or empty replies stop here with a toast, which also keeps
                        // rowsData.get(0) in onGuardListLoaded from failing.
                        if (guardEntity == null || guardEntity.rowsData.size() == 0) {
                            ToastUtils.show("还没有守护的老师");
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<GuardEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(GuardEntity guardEntity) {
                        onGuardListLoaded(guardEntity);
                    }

                    private void onGuardListLoaded(GuardEntity guardEntity) {
                        LogUtils.log("GuardActivity", "onNext() called with: guardEntity = [" + guardEntity.rowsData.get(0).nickName + "]");

                        // Left unchanged when the reply has no total, so paging then stays off.
                        if (!TextUtils.isEmpty(guardEntity.totalPages)) {
                            totalPages = Integer.parseInt(guardEntity.totalPages);
                        }
                        // The first page replaces any rows held before.
                        guards.clear();
                        guards.addAll(guardEntity.rowsData);
                        adapter.setData(guards);
                    }
                });
    }

    GuardAdapter adapter;
    int totalPages;
    CggApi api;
    /**
     * True while a next-page request is in flight; the reply or the error clears it.
     */
    boolean loading = false;
    int lastVisibleItem = -1;
    int page = 1;
    /**
     * Reused across taps for the launch extras and created on the first tap.
     */
    Bundle roomBundle;

    @Override
    public void onBackPressed() {
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }

}
