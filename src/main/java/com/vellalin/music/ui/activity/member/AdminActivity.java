/*
 * Shows a paged list of user rows fetched from the admin-list endpoint and opens a live room for
 * the tapped row. initializeData requests page 1, records the page count and fills userList, and
 * the scroll listener requests each later page when the list comes to rest on its last row,
 * appending to the same list. The loading flag, currentPage, totalPages, userList and api are
 * shared by both paths, so initializeData must have run before any scroll load. initializeListener
 * and initializeData both use dataListView, so initializeView must run before either of them.
 */
package com.vellalin.music.ui.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.adapter.AdminListAdapter;
import com.ralsavex.entity.AdminEntity;
import com.ralsavex.entity.UserEntity;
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

public class AdminActivity extends BaseActivity {

    /**
     * True only while a next-page request is in flight, so at most one such request runs at a
     * time.
     */
    boolean loading = false;
    /**
     * One past the index of the last row on screen, refreshed by every onScroll. Starting at -1
     * keeps it from matching an empty adapter's count of 0 before the first scroll callback.
     */
    int lastVisibleItem = -1;
    /**
     * 1-based number of the page last asked for; the first load sends 1.
     */
    int currentPage = 1;
    /**
     * Page count from the first response. It stays 0 when that field is empty, and since 1 < 0 is
     * false, no further page is ever requested.
     */
    int totalPages;

    private ListView dataListView;
    /**
     * Rows from every page loaded so far; page 1 replaces its contents, and later pages are
     * appended to it before it is handed to the adapter.
     */
    List<UserEntity> userList;

    AdminListAdapter adapter;

    CggApi api;

    /**
     * Reused for every tap, created on the first one.
     */
    Bundle extras;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_admin);
    }

    @Override
    protected void initializeView() {
        dataListView = (ListView) findViewById(R.id.admin_data_lv);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (extras ==null) extras = new Bundle();
                // Cleared so keys left over from an earlier tap are not carried into the next
                // launch.
                extras.clear();
                extras.putInt("enterLiveRoomType" , 3);
                // The room to open is the id of the entity behind the tapped row.
                extras.putString("roomid", adapter.getItem(position).id);
                ActivityLauncher.startActivity(activityContext,LiveRoomActivity.class,extras,true);
            }
        });

        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 20 rows loaded, first visible index 15 and 5 rows on screen, this
                // gives 20, which equals adapter.getCount(), so the list is at its end.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest at its last item
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && currentPage < totalPages) {
                    // Set before the request so further idle events at the bottom do not start a
                    // second load. onNext and onError clear it.
                    loading = true;
                    // Advanced before building the request so the page parameter names the next
                    // page, e.g. 1 becomes 2.
                    currentPage++;

                    Map<String, String> map = ApiHelper.getCommonParams(activityContext);
                    map.put("page", currentPage + "");
                    api.getAdminList(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<AdminEntity>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loading = false;
                                    // Rolled back so the next idle scroll at the bottom asks for
                                    // the same page again instead of skipping it.
                                    currentPage--;
                                    e.printStackTrace();
                                    ToastUtils.show("网络不给力");
                                }

                                @Override
                                public void onNext(AdminEntity adminEntity) {
                                    loading = false;
                                    // Appended rather than replaced, so earlier pages stay above
                                    // the new rows.
                                    userList.addAll(adminEntity.rowsData);

                                    adapter.setData(userList);
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void initializeData() {
        // A new list on each call; the adapter is built and attached only the first time, when it
        // is still null.
        userList = new ArrayList<>();

        if (adapter == null) {
            adapter = new AdminListAdapter(this);
            dataListView.setAdapter(adapter);
        }

        // Kept in the field because the scroll listener reuses it for every later page.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> map = ApiHelper.getCommonParams(activityContext);
        map.put("page", currentPage + "");
        // filter comes after observeOn, so it runs on the main thread and can show its toast; it
        // drops null responses and responses with no rows, so onNext is never reached with an
        // empty rowsData.
        api.getAdminList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<AdminEntity, Boolean>() {
                    @Override
                    public Boolean call(AdminEntity entity) {
                        if (entity == null || entity.rowsData.size() == 0) {
                            ToastUtils.show("还没有管理的老师");
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .subscribe(new Subscriber<AdminEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                        LogUtils.debug("AdminActivity", "onError() called with: e = [" + e.getMessage() + "]");
                    }

                    @Override
                    public void onNext(AdminEntity adminEntity) {
                        // Index 0 exists here because the filter lets through only responses with
                        // at least one row.
                        LogUtils.debug("AdminActivity", "onNext() called with: adminEntity = [" + adminEntity.rowsData.get(0).nickName + "]");
                        // totalPages arrives as a string; when it is empty the field keeps its
                        // previous value.
                        if (!TextUtils.isEmpty(adminEntity.totalPages))
                            totalPages = Integer.parseInt(adminEntity.totalPages);

                        // Cleared first so this response replaces whatever the list held before.
                        userList.clear();
                        userList.addAll(adminEntity.rowsData);
                        adapter.setData(userList);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // finishActivity runs first, then the inherited back handling.
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }
}
