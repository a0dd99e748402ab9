/*
 * Follows a recharge through the wallet screen, the payment popup, the payment callback activity
 * and the pay log. The stored balance is set to 0 first, so the amount shown at the start is
 * known. Neither payment choice completes, yet an unpaid order is recorded. After a successful
 * callback, the wallet shows 1000. clearStickyEvents runs after the test because the default
 * EventBus lives for the whole process, so sticky events left in it would reach the next test.
 */
package com.vellalin.music.ui.activity.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.mine.PaylogActivity;
import com.vellalin.music.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, WeChat Pay / Alipay (both stay unpaid), the WeChat Pay callback and the pay log. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeStaysUnpaidTheWxCallbackRefreshesTheBalanceAndThePayLogListsTheOrder() {
        BackendRule.signIn("tk-10001");
        // user_coin is the stored balance the wallet shows at start; setting it to 0 makes the
        // first reading known.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_coin", "0");
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        RecyclerView packages = wallet.findViewById(R.id.rv_item);
        // Six coin packages; position 1 is the one chosen, which the pay log later lists as 30 for
        // 3000 coins.
        assertEquals(6, packages.getAdapter().getItemCount());
        assertEquals("0", text(wallet.getWindow().getDecorView(), R.id.tv_vellalin_amount));

        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing a package opens a PopupWindow of payment methods, read back from the
        // application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.wx_pay_ll).performClick();
        // WeChat is not installed here, so that choice ends with a toast and nothing more.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Alipay gets as far as an order, which later shows in the log, and then reports that the
        // user cancelled.
        pop.getContentView().findViewById(R.id.zhifubao_pay_ll).performClick();
        BackendRule.settle();
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());

        // The callback activity finishes itself during setup, but onResp can still be called on it
        // directly.
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(callback.isFinishing());
        PayResp paid = new PayResp();
        // ERR_OK marks the payment as successful; after settle, the wallet that is still open
        // shows 1000.
        paid.errCode = PayResp.ErrCode.ERR_OK;
        callback.onResp(paid);
        BackendRule.settle();
        assertEquals("1000", text(wallet.getWindow().getDecorView(), R.id.tv_vellalin_amount));

        wallet.findViewById(R.id.recharge_record_tv).performClick();
        // The pay log is built from the intent the wallet started, so any extras it passes are
        // kept.
        PaylogActivity log = Robolectric.buildActivity(PaylogActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        BackendRule.settle();
        RecyclerView orders = log.findViewById(R.id.recycler_view);
        assertEquals(1, orders.getAdapter().getItemCount());
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        // The only order's method, money, coins and status, joined by spaces.
        assertEquals("支付宝 30 3000 待支付", text(row, R.id.paylog_custom_item_method) + " " + text(row, R.id.paylog_custom_item_money)
                + " " + text(row, R.id.paylog_custom_item_coin) + " " + text(row, R.id.paylog_custom_item_status));
    }
}
