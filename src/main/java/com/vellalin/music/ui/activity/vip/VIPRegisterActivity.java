/*
 * Holds the buy tab and the redemption-code tab as two fragments in one container and switches
 * between them with show and hide, not replace. initViewAndEvent finds the views, sets up the
 * fragments and then wires the two tab labels and the back arrow. The activity is registered with
 * EventBus from onStart until onDestroy. During that time an EBBindVIPSuccess event posted by the
 * redemption fragment closes the activity.
 */
package com.vellalin.music.ui.activity.vip;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.widget.CustomTopTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: vip兑换码
 */
public class VIPRegisterActivity extends AbsBaseActivity {


    private CustomTopTitleBar customTopTitleBar;
    private TextView buyFragmentTv;
    private TextView codeFragmentTv;

    private BuyVipFragment vipFragment;
    private RedemptionCodeFragment redemptionCodeFragment;

    @Override
    protected  void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, and registering twice
        // makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the activity subscribed while it is stopped, so a success
        // event still finishes it from the background.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vipregister;
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindVIPSuccesee(EventBusManager.EBBindVIPSuccess message){
        finish();
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        buyFragmentTv = (TextView) findView(R.id.buy_tv);
        codeFragmentTv = (TextView) findView(R.id.code_tv);
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        // Must run after the labels are found, because switchFragment recolors buyFragmentTv and
        // codeFragmentTv.
        initFragment(savedInstanceState);


        buyFragmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(0);
            }
        });
        codeFragmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);
            }
        });

        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Always 0, so after recreation the buy tab is shown even if the code tab was open before.
        int currentTabPosition = 0;
        if (savedInstanceState != null) { // "内存重启"时调用
            // After a restart the fragment manager has already re-added both fragments, so they
            // are found by the tags given in the else branch and not created again.
            vipFragment = (BuyVipFragment) getSupportFragmentManager().findFragmentByTag("buy_vip");
            redemptionCodeFragment = (RedemptionCodeFragment) getSupportFragmentManager().findFragmentByTag("redemption_code");
        } else { // 正常启动时调用
            vipFragment = BuyVipFragment.getInstance();
            redemptionCodeFragment = RedemptionCodeFragment.getInstance();
            transaction.add(R.id.fragment_container, vipFragment, "buy_vip");
            transaction.add(R.id.fragment_container, redemptionCodeFragment, "redemption_code");
        }
        // The add transaction is committed first, then switchFragment commits a separate show/hide
        // transaction.
        transaction.commit();
        switchFragment(currentTabPosition);
    }

    private void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                transaction.show(vipFragment);
                transaction.hide(redemptionCodeFragment);
                // commitAllowingStateLoss lets a tab switch go through even after the state has
                // been saved; that visibility change may then be lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                transaction.show(redemptionCodeFragment);
                transaction.hide(vipFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
        // Runs for any index. A value other than 0 or 1 commits no transaction and leaves both
        // labels colorBlackBg.
        exchangeTextViewStatus(index);
    }

    /**
     * For example, index 1 gives the buy label colorBlackBg and the code label colorMain.
     */
    private void exchangeTextViewStatus(int index) {
        buyFragmentTv.setTextColor(
                ContextCompat.getColor(mContext, index==0 ? R.color.colorMain : R.color.colorBlackBg));
        codeFragmentTv.setTextColor(
                ContextCompat.getColor(mContext, index==1 ? R.color.colorMain : R.color.colorBlackBg));
    }

}
