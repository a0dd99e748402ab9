/*
 * Lists the user's payment records, each row showing gains, platform, amount, trade status, trade
 * number and creation date. initData creates the API service, reads the access token and requests
 * page 1. Each load-more event raises currentPage and appends the next page's records.
 * Pull-to-refresh and row taps do nothing.
 */
package com.vellalin.music.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.bean.PaylogEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.widget.CustomTopTitleBar;

import rx.Subscriber;
import rx.Subscription;

public class PaylogActivity extends AbsRecyclerViewActivity {

    private CustomTopTitleBar customTopTitleBar;
    private String token;
    private ApiService apiService;
    private int totalPages;
    /**
     * Page of the latest request; page 1 is fetched in initData and each load-more adds one.
     */
    private int currentPage = 1;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_paylog;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {

        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        // Must exist before getPayLog runs, because it is passed to ServiceGenerator with every
        // request.
        apiService = ServiceGenerator.createService(ApiService.class, this);
        // Empty string when no token is stored.
        token = (String) SPUtils.get(mContext, "access_token", "");

        // Set up before the first fetch, so the returned records have a list to be added to.
        this.initRecyclerView(R.layout.item_pay_log);

        this.getPayLog(1);


    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        final PaylogEntity.PayData rowsEntity = (PaylogEntity.PayData) item;
        helper.setText(R.id.paylog_custom_item_coin, rowsEntity.getGains());
        helper.setText(R.id.paylog_custom_item_method, rowsEntity.getPlatform());
        helper.setText(R.id.paylog_custom_item_money, rowsEntity.getChargeMoney());
        helper.setText(R.id.paylog_custom_item_status, rowsEntity.getTradeStatus());
        helper.setText(R.id.paylog_custom_item_trade_no, rowsEntity.getTradeNo());
        helper.setText(R.id.paylog_custom_item_tm, rowsEntity.getCreateDate());
    }

    @Override
    protected void swipeRefreshListener() {

    }

    @Override
    protected void adapterItemClick(Object o) {

    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        // The page is raised before the request and stays raised whatever the outcome.
        currentPage++;
        getPayLog(currentPage);
    }


    private void getPayLog(int page) {
        // Fetches one page for the token through ServiceGenerator. onNext appends that page's data
        // to the list, and an error only shows a toast.
        Subscription subscription = ServiceGenerator.getInstance().getPaylog(
                new Subscriber<PaylogEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("获取数据出错");

                    }

                    @Override
                    public void onNext(PaylogEntity paylogEntity) {

                        PaylogActivity.this.quickAdapter.addAll(paylogEntity.data);
                    }
                }, apiService, page, token);
        // Registered in the inherited compositeSubscription instead of being dropped here.
        compositeSubscription.add(subscription);
    }
}
