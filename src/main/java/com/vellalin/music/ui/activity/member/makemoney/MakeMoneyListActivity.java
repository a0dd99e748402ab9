/*
 * Shows the user's earnings records in a list that grows page by page. The first page loads in
 * initializeData, and each scroll to the last item requests the next page. page counts loaded
 * pages, totalPages holds the server's page count, and loading blocks overlapping requests. New
 * rows go into the rows list that the adapter displays.
 */
package com.vellalin.music.ui.activity.member.makemoney;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.ConsumeLogAdapter;
import com.ralsavex.entity.ConsumerLogEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 赚钱：我收到的礼物（收益）一页一页地列出，滑到底再取下一页
 */
public class MakeMoneyListActivity extends BaseActivity implements View.OnClickListener {

    private final List<ConsumerLogEntity.RowsEntity> rows = new ArrayList<>();
    private ConsumeLogAdapter adapter;
    /**
     * Number of pages loaded so far. It starts at 0, so the first request asks for page 1.
     */
    private int page;
    /**
     * Starts at 1 so the first load passes the page >= totalPages check.
     */
    private int totalPages = 1;
    private boolean loading;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_make_money_list);
    }

    @Override
    protected void initializeView() {
        ListView listView = (ListView) findViewById(R.id.make_money_data_lv);
        adapter = new ConsumeLogAdapter(this);
        adapter.setData(rows);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps the empty list's first layout from firing a load;
                // initializeData already sends the first one.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void initializeData() {
        loadNextPage();
    }

    private void loadNextPage() {
        // Example: with totalPages 3, pages 1, 2 and 3 load, then page 3 >= 3 ends paging.
        if (loading || page >= totalPages) {
            return;
        }
        loading = true;
        Map<String, String> params = ApiHelper.getCommonParams(this);
        params.put("page", String.valueOf(page + 1));
        subscription = ApiHelper.createApi(CggApi.class, this).getEarningList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ConsumerLogEntity>() {
                    @Override
                    public void onNext(ConsumerLogEntity entity) {
                        loading = false;
                        // On a status other than "1", page is not advanced, so a later scroll to
                        // the bottom asks for the same page again.
                        if (!"1".equals(entity.status)) {
                            ToastUtils.show(entity.info);
                            return;
                        }
                        page++;
                        // Without totalPages from the server, totalPages becomes the current page,
                        // which stops further loads.
                        totalPages = TextUtils.isEmpty(entity.totalPages) ? page : Integer.parseInt(entity.totalPages);
                        rows.addAll(entity.rowsData);
                        adapter.notifyDataSetChanged();
                        // Checked after adding, so the toast shows only when every page loaded so
                        // far has been empty.
                        if (rows.isEmpty()) {
                            ToastUtils.show("还没有收益哦");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        ToastUtils.show("网络不给力");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_button) {
            onBackPressed();
        }
    }
}
