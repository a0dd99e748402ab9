/*
 * Opens MallActivity on a chosen pager tab for a signed-in user. It buys VIP, a badge and a tool
 * with coins, then reads the remaining balance back from the server. The dialogs the pages show
 * are looked up by tag in the mall fragment's child manager, not in the activity's. Each action is
 * followed by settle, so requests and the dialogs they lead to are in place before assertions run.
 */
package com.vellalin.music.ui.fragment.mall;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.adapter.MallPagerAdapter;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.find.MallActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The mall that MallActivity holds for FindFragment: buying with the account's coins. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private MallActivity mall;

    /**
     * Signs in before the activity is built so the mall loads with that token. settle after the
     * tab switch lets the pages' requests complete.
     */
    private void open(String token, int tab) {
        BackendRule.signIn(token);
        mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        ((ViewPager) mall.findViewById(R.id.view_pager)).setCurrentItem(tab);
        BackendRule.settle();
    }

    /** The mall's pages, and the dialogs that they show, live in the mall fragment's own manager. */
    private FragmentManager pages() {
        return mall.getSupportFragmentManager().findFragmentById(R.id.mall_content_fl).getChildFragmentManager();
    }

    private void click(int id) {
        mall.findViewById(id).performClick();
        BackendRule.settle();
    }

    /**
     * If no such dialog is in the pages' manager, this fails with the tag as the message instead
     * of a NullPointerException.
     */
    private String dialogText(String tag, int id) {
        DialogFragment dialog = (DialogFragment) pages().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** Taps the first goods of the tab's list and confirms the quantity in the buy dialog. */
    private void buyFirst(String num) {
        ViewPager pager = (ViewPager) mall.findViewById(R.id.view_pager);
        // Takes the fragment of the current page from the pager adapter, then that page's list.
        // Position 0 must already have a holder for the tap to work.
        RecyclerView list = (RecyclerView) ((MallPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.badge_data_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BackendRule.settle();
        DialogFragment buy = (DialogFragment) pages().findFragmentByTag("BuyBadgeDialogFragment");
        ((EditText) buy.getView().findViewById(R.id.buy_num_et)).setText(num);
        buy.getView().findViewById(R.id.buy_confirm_tv).performClick();
        // Settled twice, so work queued by replies in the first round also finishes before the
        // caller asserts.
        BackendRule.settle();
        BackendRule.settle();
    }

    private String coins() {
        CggApi api = ApiHelper.createApi(CggApi.class, RuntimeEnvironment.getApplication());
        // This is the balance as the server reports it, as a string.
        return api.getUserInfo(ApiHelper.getCommonParams(RuntimeEnvironment.getApplication())).toBlocking().first().coin;
    }

    @Test
    public void vipMonthsComeFromTheCheckedCostButton() {
        open("tk-10002", 0);
        // The second cost button is three months at 90000 coins, more than the 50000 held. So the
        // open tap shows the recharge dialog instead of buying.
        click(R.id.member_vip_cost_rb_second);
        click(R.id.member_open_privilege_tv);
        // three months cost 90000 of the 50000 coins
        assertNotNull(pages().findFragmentByTag("recharge"));
        // The first button succeeds and leaves 20000 of the 50000, so its price is 30000.
        click(R.id.member_vip_cost_rb_first);
        click(R.id.member_open_privilege_tv);
        assertTrue(dialogText("success", R.id.content_tv).contains("成功获得 VIP会员"));
        assertEquals("20000", coins());
    }

    @Test
    public void badgeBoughtIsTheOneTapped() {
        // Tab 4 is the badge page. Buying two of its first badge brings this account's balance to
        // 0.
        open("tk-10001", 4);
        buyFirst("2");
        assertTrue(dialogText("success", R.id.content_tv).contains("成功获得 新秀徽章"));
        assertEquals("0", coins());
    }

    @Test
    public void toolIsBoughtWithCoins() {
        // Tab 3 holds tools. A tool purchase ends in a toast rather than the success dialog.
        open("tk-10001", 3);
        buyFirst("3");
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("700", coins());
    }

    @Test
    public void guardPrivilegesShowTheirIcons() {
        // Tab 2 is the guard page, which opens on the gold privileges.
        open("tk-10001", 2);
        TextView detail = (TextView) mall.findViewById(R.id.guard_privilege_detail_tv);
        assertTrue(detail.getText().toString().contains("黄金守护专属特权"));
        click(R.id.guard_silver_rb);
        Spanned text = (Spanned) detail.getText();
        assertTrue(text.toString().contains("白银守护专属特权"));
        // Choosing silver rebuilds the detail as spanned text with three ImageSpan icons.
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
