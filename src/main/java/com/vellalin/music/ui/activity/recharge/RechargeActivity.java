/*
 * Shows the coin balance read from preferences and registers itself as the listener of every
 * recharge item in the items layout. A tap on an item requests a payment result for that item's
 * amount. Each request's subscription goes into one CompositeSubscription, which onDestroy
 * unsubscribes so callbacks stop after the screen is gone. A result status of "9000" is treated as
 * success and reloads the balance; any other status shows the memo or a default message.
 */
package com.vellalin.music.ui.activity.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CustomRechargeItem;
import com.ralsavex.widget.RechargeListener;
import com.vellalin.music.R;
import com.vellalin.music.bean.pay.PayResult;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 旧版的蘑菇币充值：各充值项（蘑菇币和价格写在布局里）经支付宝下单付款。这里的支付宝
 * 是替身，订单不会被支付，结果总是未支付，蘑菇币不变。
 */
public class RechargeActivity extends BaseActivity implements RechargeListener {

    private TextView coinView;
    private LinearLayout itemsView;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initializeView() {
        coinView = (TextView) findViewById(R.id.recharge_coin_tv);
        itemsView = (LinearLayout) findViewById(R.id.recharge_items_ll);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.recharge_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.finishActivity(RechargeActivity.this, true);
            }
        });
        // Every child of the items layout must be a CustomRechargeItem, or the cast throws while
        // the screen is set up.
        for (int i = 0; i < itemsView.getChildCount(); i++) {
            ((CustomRechargeItem) itemsView.getChildAt(i)).setOnRechargeListener(this);
        }
    }

    @Override
    protected void initializeData() {
        // Shows the stored balance at once, then again when the user-info request delivers,
        // reading preferences both times.
        showCoin();
        // 登录后取一次最新的余额
        subscriptions.add(RoomModel.getInstance().fetchUserInfo(new ApiSubscriber<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity entity) {
                showCoin();
            }
        }));
    }

    private void showCoin() {
        // Falls back to "0" when no coin value is stored.
        coinView.setText(String.format("蘑菇币余额：%s", PreferenceUtils.get(this, "coin", "0")));
    }

    @Override
    public void onRecharge(int rmb) {
        Subscriber<PayResult> subscriber = new Subscriber<PayResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error(e);
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onNext(PayResult result) {
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
                    ToastUtils.show("充值成功");
                    // Runs the whole load again, which adds another user-info subscription to the
                    // same composite.
                    initializeData();
                } else {
                    ToastUtils.show(TextUtils.isEmpty(result.getMemo()) ? "支付未完成" : result.getMemo());
                }
            }
        };
        subscriptions.add(ServiceGenerator.getInstance().getAliPayResult(this, subscriber, rmb,
                ServiceGenerator.createService(ApiService.class, this)));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so pending requests stop delivering. Under RxJava,
        // anything added to this composite afterwards is unsubscribed at once.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
