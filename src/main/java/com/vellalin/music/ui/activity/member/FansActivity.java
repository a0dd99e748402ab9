/*
 * Shows a list of user rows from the fans endpoint that loads further pages as the user scrolls.
 * initializeData requests page 1, stores the page count and fills userList, and the scroll
 * listener fetches the next page whenever the list comes to rest at its final row, appending to
 * userList before passing it to the adapter. loading, currentPage, totalPages, userList and api
 * are shared between those two paths, so initializeData has to run before a scroll can load
 * anything.
 */
package com.vellalin.music.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.adapter.FansAdapter;
import com.ralsavex.entity.FansEntity;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FansActivity extends BaseActivity {

    /**
     * True only while a next-page request is outstanding, which keeps page loads from overlapping.
     */
    boolean loading = false;
    /**
     * Index just beyond the last row on screen, rewritten on every scroll callback. Starting at -1
     * means it cannot equal an empty adapter's count of 0 before onScroll first fires.
     */
    int lastVisibleItem = -1;
    /**
     * Last requested page, 1-based; the first load always sends 1.
     */
    int currentPage = 1;
    /**
     * Page count from the first response. It stays 0 if that field is empty, and then currentPage
     * (1) < totalPages fails, so no further page is requested.
     */
    int totalPages;

    private ListView dataListView;
    /**
     * All rows loaded so far: page 1 replaces its contents, and each later page is added to its
     * end.
     */
    List<UserEntity> userList;

    FansAdapter adapter;

    CggApi api;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_fans);
    }

    @Override
    protected void initializeView() {
        dataListView = (ListView) findViewById(R.id.fans_data_lv);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // E.g. 10 rows loaded, first visible index 4 and 6 rows on screen gives 10, equal
                // to getCount(), so the bottom row is showing.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest at its last item
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && currentPage < totalPages) {
                    // Set before the request so further idle events at the bottom do not start
                    // another load. onNext and onError reset it.
                    loading = true;
                    // Incremented before the request, so the page parameter carries the next page,
                    // e.g. 2 after 1.
                    currentPage++;

                    Map<String, String> map = ApiHelper.getCommonParams(activityContext);
                    map.put("page", currentPage + "");
                    api.getFansList(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<FansEntity>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loading = false;
                                    // Reverted so a later idle scroll at the bottom tries the same
                                    // page again rather than jumping past it.
                                    currentPage--;
                                    e.printStackTrace();
                                    ToastUtils.show("网络不给力");
                                }

                                @Override
                                public void onNext(FansEntity fansEntity) {
                                    loading = false;
                                    // Appended so rows from earlier pages stay in place above the
                                    // new ones.
                                    userList.addAll(fansEntity.rowsData);

                                    adapter.setData(userList);
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void initializeData() {
        // A fresh list each time; the adapter is built and attached only on the first call.
        userList = new ArrayList<>();

        if (adapter == null) {
            adapter = new FansAdapter(this);
            dataListView.setAdapter(adapter);
        }

        // Saved to the field because every later page request from the scroll listener goes
        // through it.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> map = ApiHelper.getCommonParams(activityContext);
        map.put("page", currentPage + "");
        api.getFansList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<FansEntity, Boolean>() {
                    @Override
                    public Boolean call(FansEntity entity) {
                        if (entity == null || entity.rowsData.size() == 0) {
                            ToastUtils.show("还没有学生哦");
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .subscribe(new Subscriber<FansEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(FansEntity fansEntity) {
                        // rowsData.get(0) has an element here because the filter passes only
                        // non-empty results.
                        LogUtils.debug("FansActivity", "onNext() called with: fansEntity = [" + fansEntity.rowsData.get(0).nickName + "]");
                        // totalPages comes as a string and is parsed only when non-empty;
                        // otherwise the field is left unchanged.
                        if (!TextUtils.isEmpty(fansEntity.totalPages))
                            totalPages = Integer.parseInt(fansEntity.totalPages);

                        // Cleared so this first page replaces any rows the list already held.
                        userList.clear();
                        userList.addAll(fansEntity.rowsData);
                        adapter.setData(userList);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The launcher finishes the screen first, and the inherited back handling follows.
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }
}
