/*
 * A purchase tab that confirms with the user and then asks the server to buy or renew the paid
 * VIP. lazyLoad runs initData, which creates the ApiService and builds the confirm dialog builder
 * one time. The button only shows that dialog. The dialog's positive button shows a loading
 * indicator and calls buyVip, which subscribes to the purchase call, hides the indicator and
 * toasts the server's answer.
 */
package com.vellalin.music.ui.activity.vip;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;
import com.vellalin.music.bean.BuyResultEntity;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;

/**
 * Desc:  购买VIP
 *
 */
public class BuyVipFragment extends AbsLazyBaseFragment {

    private Button buyVipBtn;
    private TextView vipIntroduceTv;
    private TextView vipUseTipsTv;
    /**
     * Set only inside initData, so the buy button relies on lazyLoad having run before it is
     * tapped.
     */
    private MaterialDialog.Builder buyTipDialog;
    private ApiService apiService;

    public static BuyVipFragment getInstance() {
        BuyVipFragment buyVipFragment = new BuyVipFragment();
        return buyVipFragment;
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_buy_vip;
    }

    @Override
    protected void initViewsAndEvents(View inflatedView) {
        buyVipBtn = (Button) getView(inflatedView, R.id.buy_vip_btn);
        vipIntroduceTv = (TextView) getView(inflatedView,R.id.vip_produce_tv);
        vipUseTipsTv = (TextView) getView(inflatedView,R.id.vip_use_tip_tv);
        buyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买vip
                buyTipDialog.show();
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {

    }

    @Override
    protected void initData() {
        // A new ApiService is created on every initData call; buyVip passes the latest one to the
        // purchase request.
        apiService  = ServiceGenerator.createService(ApiService.class,context);

        // Reads the "vellalin_vip" flag, false when unset, to pick renewal or purchase wording; the
        // price in the title is the same either way.
        boolean isVellalinVip = (boolean) SPUtils.get(context,"vellalin_vip",false);

        String positiveText = "确认",title ,content;
        if(isVellalinVip){
            title = "支付39800蘑菇币续费蘑菇vip";
            content = "增加蘑菇vip一年有效期，免费看录播视频";
        }else {
            title = "支付39800蘑菇币购买蘑菇vip";
            content = "购买蘑菇vip一年有效期，免费看录播视频";
        }
        // The builder is built once, so its title and content keep the wording chosen on the first
        // call even if the VIP flag changes later.
        if(buyTipDialog == null){
            buyTipDialog = new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .positiveText(positiveText)
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The indicator opens before the request starts, and every subscriber
                            // callback below hides it again.
                            showLoading("请稍后...");
                            buyVip();
                        }
                    });
            buyTipDialog.title(title)
                    .content(content);
        }

    }

    private void buyVip(){
        Subscription subscription = ServiceGenerator.getInstance().buyVellalinVip(new Subscriber<BuyResultEntity>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(BuyResultEntity buyResultEntity) {

                // On success, onCompleted follows onNext, so hideLoading runs twice for the same
                // request.
                hideLoading();

                // A successful result shows a fixed message; any failed result shows the server's
                // own message text instead.
                if(buyResultEntity.success){
                    ToastUtil.show("购买成功");
                }else {
                    ToastUtil.show(buyResultEntity.message);
                }

            }
        },apiService);
        // The subscription goes into the base class's pendingSubscriptions list instead of being
        // dropped.
        pendingSubscriptions.add(subscription);
    }

}
