/*
 * Drives HomeActivity under Robolectric through its tab host, the login popup, the quick-start
 * button, the update dialog and push registration. Each outcome is checked through toasts, started
 * intents and SPUtils preferences such as isLogin and issinger, which carry state from one step to
 * the next. Every test builds the screen with start, which runs the full lifecycle and then calls
 * BackendRule.settle. Each later step whose result is asserted is followed by another settle. next
 * reads the intent the activity last started and returns its target class.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.UpdateInfo;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.api.Backend;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.auth.AuthLiveStartActivity;
import com.vellalin.music.ui.activity.find.MallActivity;
import com.vellalin.music.ui.activity.find.RankActivity;
import com.vellalin.music.ui.activity.livepush.LiveStartActivity;
import com.vellalin.music.ui.activity.member.MemberRegisterActivity;
import com.vellalin.music.ui.fragment.LiveFragment;
import com.vellalin.music.ui.fragment.OwnerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's home screen, started by name. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * A null intent lets Robolectric supply the launch intent; the update test passes one carrying
     * an updateInfo extra instead.
     */
    private static HomeActivity start(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        BackendRule.settle();
        return home;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so two calls in a row see two
     * different starts; the assertNotNull makes a click that started nothing fail plainly rather
     * than with a NullPointerException.
     */
    private static Class<?> next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return shadowOf(started).getIntentClass();
    }

    @Test
    public void tabsFindEntriesAndDoubleBackExit() {
        HomeActivity home = start(null);
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        // Fragments are found by their tab tag, so a changed tag fails here before any tab switch.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("直播") instanceof LiveFragment);
        // Tabs are chosen by index (2, then 4, then 3); the tags checked for 4 and 3 tie those
        // indices to the tab order.
        tabs.setCurrentTab(2);
        BackendRule.settle();
        tabs.setCurrentTab(4);
        BackendRule.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("我的") instanceof OwnerFragment);
        tabs.setCurrentTab(3);
        BackendRule.settle();
        assertEquals("发现", tabs.getCurrentTabTag());
        // Both find entries are looked up from the activity while the find tab is current, and
        // each click must start its own screen.
        home.findViewById(R.id.fragment_find_mall).performClick();
        assertEquals(MallActivity.class, next(home));
        home.findViewById(R.id.fragment_find_rank).performClick();
        assertEquals(RankActivity.class, next(home));
        // back on the mall tab its pages show again
        tabs.setCurrentTab(2);
        BackendRule.settle();
        ViewPager mallPages = home.findViewById(R.id.view_pager);
        // isShown is true only if the page and all its ancestors are visible, so this catches the
        // mall pager staying hidden after switching back.
        assertTrue(mallPages.getChildAt(0).isShown());

        // The first back press only shows the toast and leaves the activity running; only the
        // second press finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void popupLoginThenGoLiveByStatus() {
        HomeActivity home = start(null);
        // With nobody logged in, the tab3 button opens the login popup, which is fetched as the
        // application's latest popup window.
        home.findViewById(R.id.tab3_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.liveRoom_login_username_et)).setText("13800000001");
        ((EditText) popup.getContentView().findViewById(R.id.liveRoom_login_userPassword_et)).setText("654321");
        Button login = popup.getContentView().findViewById(R.id.liveRoom_login_bt);
        // The same login button is clicked twice. The attempt with 654321 must be refused with the
        // wrong-password toast and leave isLogin false. The attempt with 123456 must succeed, set
        // isLogin and close the popup.
        login.performClick();
        BackendRule.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) SPUtils.get(home, "isLogin", false));

        ((EditText) popup.getContentView().findViewById(R.id.liveRoom_login_userPassword_et)).setText("123456");
        login.performClick();
        BackendRule.settle();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) SPUtils.get(home, "isLogin", false));
        assertFalse(popup.isShowing());

        // not a singer: the status request decides, and the user has no room yet
        home.findViewById(R.id.quick_fab).performClick();
        BackendRule.settle();
        // This first click is settled because the status request picks the screen. After issinger
        // is stored as true, the second click must reach LiveStartActivity with no settle at all.
        assertEquals(AuthLiveStartActivity.class, next(home));
        SPUtils.put(home, "issinger", true);
        home.findViewById(R.id.quick_fab).performClick();
        assertEquals(LiveStartActivity.class, next(home));
    }

    @Test
    public void qqWeChatAndRegistrationFromThePopup() {
        HomeActivity home = start(null);
        // Here quick_fab, not the tab button, opens the login popup while nobody is logged in.
        home.findViewById(R.id.quick_fab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.liveRoom_login_wx_tv).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.liveRoom_login_qq_tv).performClick();
        BackendRule.settle();
        // After the qq attempt settles, the activity's progressDialogWXQQ must no longer be
        // showing.
        assertFalse(home.progressDialogWXQQ.isShowing());

        popup.getContentView().findViewById(R.id.liveRoom_register_bt).performClick();
        // Registration starts MemberRegisterActivity for a result. receiveResult hands back a
        // username and password as that screen would, and the home screen must then log in with
        // them, show the success toast, set isLogin and close the popup.
        Intent register = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MemberRegisterActivity.class.getName(), register.getComponent().getClassName());
        shadowOf(home).receiveResult(register, Activity.RESULT_OK,
                new Intent().putExtra("username", "13800000002").putExtra("password", "123456"));
        BackendRule.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) SPUtils.get(home, "isLogin", false));
        assertFalse(popup.isShowing());
    }

    @Test
    public void updateOfferDownloadsAndHandsOnThePackage() {
        UpdateInfo info = new UpdateInfo();
        info.current_version = "9.9.9";
        // download_url points at an image on the test backend, so the download has real bytes to
        // write; the info reaches the activity through the updateInfo extra.
        info.download_url = Backend.url() + "/img/update.png";
        HomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("updateInfo", info));
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Accepting the offer starts the download. After settling, hasUdpate must be false and the
        // next intent must carry the package-archive MIME type and point to a non-empty file.
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        BackendRule.settle();
        assertFalse(home.hasUdpate);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // a forced update declined closes the screen
        info.force_update_version = true;
        // The same info object with force_update_version set starts a second activity; declining
        // this offer must finish it.
        ActivityController<HomeActivity> forced = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("updateInfo", info)).setup();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(forced.get().isFinishing());
    }

    @Test
    public void pushRegistersUnlessSwitchedOff() {
        start(null);
        // The first start with default preferences must store a non-empty push token.
        String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "umeng_push", "");
        assertFalse(token.isEmpty());
        SPUtils.put(RuntimeEnvironment.getApplication(), "umeng_push", "");
        // With the token cleared and message set to false, a fresh start must leave the token
        // empty, so registration is skipped while that switch is off.
        SPUtils.put(RuntimeEnvironment.getApplication(), "message", false);
        start(null);
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "umeng_push", ""));
    }
}
