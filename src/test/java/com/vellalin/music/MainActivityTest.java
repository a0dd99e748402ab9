/*
 * Drives the main screen, the token-check service and the profile screen against the BackendRule
 * server, checking the upgrade offer, token expiry after a login elsewhere, and logout. Each test
 * signs a seed account in and builds the screen with Robolectric. BackendRule.settle lets server
 * replies arrive, and confirm answers the MaterialDialog that appears. The reported app version is
 * set in the shadow package manager before the screen is built.
 */
package com.vellalin.music;

import android.app.DownloadManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.PermissionsActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.service.CheckTokenService;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.ui.fragment.mine.MineEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static com.vellalin.music.ui.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's update offer, the token check every 60 s, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // AppManager and EventBus live for the whole process, so without this step leftover
        // activities and sticky events could be seen by the next test.
        AppManager.getAppManager().finishAllActivity();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The last MaterialDialog shown (the home tab may show its gift notice after it). */
    private static MaterialDialog shownDialog() {
        // Returns null when no MaterialDialog was shown, and confirm then throws a
        // NullPointerException.
        MaterialDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog) {
                last = (MaterialDialog) d;
            }
        }
        return last;
    }

    /**
     * Clicks the positive button, then idles the main looper so the work the click posts has run
     * before the caller checks.
     */
    private static void confirm() {
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOlderAppIsOfferedTheDownloadAndAnUnsignedPackageIsNotInstalled() throws Exception {
        // The download this test expects ends in vellalin-3.3.7.apk, and the version must be set
        // before the activity is built for the check to see it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2.0";
        BackendRule.signIn("tk-10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        // Storage write permission is not yet granted here, and the first activity the main screen
        // starts is PermissionsActivity. The permission is granted only after this check.
        assertEquals(PermissionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialDialog offer = shownDialog();
        assertEquals("有新版本啦，是否更新?", offer.getContentView().getText().toString());
        confirm();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager keeps enqueued requests, so request 0 is the one that confirm
        // started.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/download/vellalin-3.3.7.apk"));
        // The completion broadcast leads to the package check, and the test expects the failure
        // toast text for a package that is not validly signed.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpgradeKeepsTheScreenOpenUntilTheDownloadIsChecked() throws Exception {
        // The permission is granted up front here, so confirm can answer the dialog without a
        // permission screen first.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.9.0";
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackendRule.signIn("tk-10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        confirm();
        // After a forced upgrade is confirmed, the screen must stay open while the download runs.
        assertFalse(main.isFinishing());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenEndedBySigningInElsewhereLeadsBackToLoginWithinAMinute() throws Exception {
        BackendRule.signIn("tk-10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the started intent, so the test creates the service itself from
        // that intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CheckTokenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CheckTokenService.class, service).create();
        BackendRule.settle();
        // After the first check, the stored token is still unchanged.
        assertEquals("tk-10001", SPUtils.get(app, "access_token", ""));

        // A second login for the account whose mobile is 13800000001, made directly over HTTP, is
        // expected to end the tk-10001 session on the server.
        HttpURLConnection elsewhere = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/v3/user/login").openConnection();
        elsewhere.setDoOutput(true);
        try (OutputStream out = elsewhere.getOutputStream()) {
            out.write("username=13800000001&password=123456".getBytes("UTF-8"));
        }
        assertEquals(200, elsewhere.getResponseCode());
        // Advancing the looper clock by 60 s lets the service's periodic check run again, and
        // settle then delivers its reply. After that the token must be cleared and the service
        // stopped.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        BackendRule.settle();
        assertEquals("", SPUtils.get(app, "access_token", ""));
        assertEquals(CheckTokenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        confirm();
        Intent started;
        // Drains started intents until the login screen turns up; started is null if it never
        // does, which the next assertion catches.
        while ((started = shadowOf(main).getNextStartedActivity()) != null
                && !V3LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            // the permission requests of the main screen come first
        }
        assertTrue(started != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutFromTheProfileReturnsToLoginAndStopsTheTokenCheck() {
        BackendRule.signIn("tk-10001");
        // The cached user status JSON is stored before the profile screen is built.
        SPUtils.put(app, "user_status_json", "{\"success\":true,\"data\":{\"uid\":\"10001\",\"mobile\":\"13800000001\",\"sex\":\"1\"}}");
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class).setup().get();
        edit.findViewById(R.id.membercenter_user_exit_ll).performClick();
        confirm();
        assertEquals("", SPUtils.get(app, "access_token", ""));
        // Logout clears the token but leaves a true flag stored under the current version code as
        // its key.
        assertEquals(true, SPUtils.get(app, String.valueOf(AppUtils.getAppVersionCode(app)), false));
        assertEquals(CheckTokenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        next(edit, V3LoginActivity.class);
    }
}
