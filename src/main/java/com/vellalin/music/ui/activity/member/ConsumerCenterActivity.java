/*
 * Shows consumption-log rows as a list that grows page by page. initializeData fetches page 1,
 * stores the page count and fills logList, and the scroll listener asks for the next page once the
 * list settles at its bottom, appending to logList and handing it back to the adapter. The two
 * paths share loading, currentPage, totalPages, logList and api, so a scroll load depends on
 * initializeData having created api first.
 */
package com.vellalin.music.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.adapter.ConsumeLogAdapter;
import com.ralsavex.entity.ConsumerLogEntity;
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

public class ConsumerCenterActivity extends BaseActivity {

    /**
     * Set only while a next-page request is pending, so a second one cannot start alongside it.
     */
    boolean loading = false;
    /**
     * Position just past the last visible row, kept up to date by onScroll. The initial -1 never
     * equals an adapter count, so no load is triggered before the first scroll callback.
     */
    int lastVisibleItem = -1;
    /**
     * Page number most recently requested, counting from 1.
     */
    int currentPage = 1;
    /**
     * Filled from the first response only; while it is 0 or 1, the currentPage < totalPages check
     * stops any further request.
     */
    int totalPages;

    private ListView dataListView;
    /**
     * Accumulates the log rows of all pages and is the list the adapter is given each time.
     */
    List<ConsumerLogEntity.RowsEntity> logList;

    ConsumeLogAdapter adapter;

    CggApi api;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_consumer_center);
    }

    @Override
    protected void initializeView() {
        dataListView = (ListView) findViewById(R.id.consumer_center_data_lv);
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

                // For example, 30 rows with first index 25 and 5 visible gives 30, matching
                // getCount(), so the last row is showing.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest at its last item
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && currentPage < totalPages) {
                    // Raised before the request so repeated idle events at the end cannot queue a
                    // duplicate page. Cleared in onNext and onError.
                    loading = true;
                    // Moved forward first, so the request asks for the next page, e.g. page 3
                    // after page 2.
                    currentPage++;

                    Map<String, String> map = ApiHelper.getCommonParams(activityContext);
                    map.put("page", currentPage + "");
                    api.getConsumeLogList(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ConsumerLogEntity>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loading = false;
                                    // Undone so the failed page is requested again on the next
                                    // idle scroll at the bottom.
                                    currentPage--;
                                    e.printStackTrace();
                                    ToastUtils.show("网络不给力");
                                }

                                @Override
                                public void onNext(ConsumerLogEntity logEntity) {
                                    loading = false;
                                    // New rows go after the existing ones, so the list keeps
                                    // earlier pages.
                                    logList.addAll(logEntity.rowsData);

                                    adapter.setData(logList);
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void initializeData() {
        // Rebuilt on every call; the adapter is created and attached to the ListView only while it
        // is still null.
        logList = new ArrayList<>();

        if (adapter == null) {
            adapter = new ConsumeLogAdapter(this);
            dataListView.setAdapter(adapter);
        }

        // Stored in the field so the scroll listener can request later pages with it.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> map = ApiHelper.getCommonParams(activityContext);
        map.put("page", currentPage + "");
        api.getConsumeLogList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ConsumerLogEntity, Boolean>() {
                    @Override
                    public Boolean call(ConsumerLogEntity entity) {
                        if (entity == null || entity.rowsData.size()==0) {
                            ToastUtils.show("还没有消费记录哦");
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .subscribe(new Subscriber<ConsumerLogEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(ConsumerLogEntity logEntity) {
                        // The count comes as a string; an empty one leaves totalPages as it was.
                        if (!TextUtils.isEmpty(logEntity.totalPages))
                            totalPages = Integer.parseInt(logEntity.totalPages);

                        // Emptied first so the first page replaces any rows already held.
                        logList.clear();
                        logList.addAll(logEntity.rowsData);
                        adapter.setData(logList);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Finishing through the launcher happens before the inherited back handling runs.
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }
}
