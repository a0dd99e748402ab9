/*
 * Robolectric tests for the member login, member registration, recharge and web page screens.
 * Login, registration and payment are waited for with awaitAnswer, which keeps idling the main
 * looper until the screen finishes or a toast shows. Recharge's balance uses BackendRule.settle()
 * instead. Results are read from the shadow's result code and result intent, from SPUtils and from
 * the latest toast.
 */
package com.vellalin.music.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.api.Backend;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.WebActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's shared screens: member login and registration, recharge, web page. */
@RunWith(RobolectricTestRunner.class)
public class EarlierScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * findViewById on the activity; a missing id or a view that is not an EditText throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the activity finishes or a toast shows. */
    private static void awaitAnswer(Activity activity) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
        // caller's assertions report the failure. The sleep gives the answer time to be posted,
        // since idleMainLooper only runs what is already queued.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * The account is fixed; only the password varies between tests.
     */
    private MemberLoginActivity login(String password) throws Exception {
        MemberLoginActivity activity = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(activity, R.id.member_login_username_et, "13800000001");
        type(activity, R.id.member_login_password_et, password);
        activity.findViewById(R.id.member_login_btn).performClick();
        awaitAnswer(activity);
        return activity;
    }

    @Test
    public void passwordLoginStoresTheTokenAndReturnsOk() throws Exception {
        MemberLoginActivity activity = login("123456");
        assertTrue(activity.isFinishing());
        // The screen sets RESULT_OK before finishing, and the shadow keeps that code for the test
        // to read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue((Boolean) SPUtils.get(activity, "isLogin", false));
        assertTrue(((String) SPUtils.get(activity, "access_token", "")).startsWith("tk-"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        MemberLoginActivity activity = login("654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registrationReturnsTheNewAccountForRequest102() throws Exception {
        // With registerType "liveRoom" the screen returns the new account to its caller instead of
        // signing in, so the test reads the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberRegisterActivity.class)
                .putExtra("registerType", "liveRoom");
        MemberRegisterActivity activity = Robolectric.buildActivity(MemberRegisterActivity.class, intent).setup().get();
        type(activity, R.id.member_register_username_et, "singer_01");
        type(activity, R.id.member_register_password_et, "abc12345");
        type(activity, R.id.member_register_repeat_password_et, "abc12345");
        activity.findViewById(R.id.member_register_btn).performClick();
        awaitAnswer(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("singer_01", data.getStringExtra("username"));
        assertEquals("abc12345", data.getStringExtra("password"));
    }

    @Test
    public void rechargeGoesThroughThePaymentStandInAndStaysUnpaid() throws Exception {
        BackendRule.signIn("tk-10001");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // settle() lets the balance request answer so the coin text is filled before it is read.
        BackendRule.settle();
        TextView coins = (TextView) activity.findViewById(R.id.recharge_coin_tv);
        assertEquals("蘑菇币余额：1000", coins.getText().toString());
        // The custom amount button is found inside the items container; its payment ends in a
        // cancel toast, which awaitAnswer waits for.
        activity.findViewById(R.id.recharge_items_ll).findViewById(R.id.recharge_custom_recharge_btn).performClick();
        awaitAnswer(activity);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageOpensTheCallersUrlOnTheBackend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://m.app.example/room/applyprotocol");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(Backend.url() + "/room/applyprotocol", shadowOf(web).getLastLoadedUrl());
    }
}
