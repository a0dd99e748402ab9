/*
 * Covers the two ways into VIP on this screen: buying with coins after a confirmation dialog, and
 * binding a redemption code. open signs the given account in before building the activity, so the
 * token decides which coin balance the purchase meets. buy clicks the button, confirms and
 * settles, so the toast can be read right after it.
 */
package com.vellalin.music.ui.activity.vip;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VIP: buy or renew with coins, or activate with a redemption code. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The sign-in happens before setup, so the screen starts with that account.
     */
    private static VIPRegisterActivity open(String token) {
        BackendRule.signIn(token);
        return Robolectric.buildActivity(VIPRegisterActivity.class).setup().get();
    }

    private static void buy(VIPRegisterActivity vip) {
        vip.findViewById(R.id.buy_vip_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        BackendRule.settle();
    }

    @Test
    public void buyingIsRefusedWithTooFewCoinsAndDoneWithEnough() {
        // tk-10001 has too few coins for VIP and tk-10002 has enough; each open builds a separate
        // activity.
        buy(open("tk-10001"));
        assertEquals("蘑菇币不足", ShadowToast.getTextOfLatestToast());
        buy(open("tk-10002"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeIsRefusedAndARightOneActivatesVipAndCloses() {
        VIPRegisterActivity vip = open("tk-10001");
        // code_tv switches to the code form, and the agreement box is ticked before any code is
        // submitted.
        vip.findViewById(R.id.code_tv).performClick();
        EditText code = vip.findViewById(R.id.member_register_key_et);
        vip.findViewById(R.id.member_register_agree_cb).performClick();
        code.setText("VIP-0000-NONE");
        vip.findViewById(R.id.member_register_bt).performClick();
        BackendRule.settle();
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // A wrong code shows a toast and keeps the screen open for another try.
        assertFalse(vip.isFinishing());

        // A valid code, entered into the same field, binds the card and finishes the activity.
        code.setText("VIP-MONTH-0003");
        vip.findViewById(R.id.member_register_bt).performClick();
        BackendRule.settle();
        assertEquals("VIP卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
    }
}
