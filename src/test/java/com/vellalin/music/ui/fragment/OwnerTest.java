/*
 * Drives the 我的 tab fragment and the member centre under Robolectric against the backend that
 * BackendRule serves. It checks what the tab shows when signed in and when signed out, and which
 * activity each row starts. Each test signs in first. open() then attaches a fresh fragment to a
 * bare host and settles, so the view reflects the server's user info. Started intents are read in
 * order from the host's shadow, and results are handed back with receiveResult so the fragment's
 * result handling runs. serverInfo() asks the backend directly, so assertions compare the screen
 * with what the server holds.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.UserInfoJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.module.videorecord.VideoRecordActivity;
import com.vellalin.music.ui.activity.member.AdminActivity;
import com.vellalin.music.ui.activity.member.ConsumerCenterActivity;
import com.vellalin.music.ui.activity.member.FansActivity;
import com.vellalin.music.ui.activity.member.FollowActivity;
import com.vellalin.music.ui.activity.member.GuardActivity;
import com.vellalin.music.ui.activity.member.HistoryActivity;
import com.vellalin.music.ui.activity.member.MemberCenterActivity;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;
import com.vellalin.music.ui.activity.member.makemoney.MakeMoneyListActivity;
import com.vellalin.music.ui.activity.mine.PaylogActivity;
import com.vellalin.music.ui.activity.mine.SettingActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's 我的 tab (OwnerFragment) and the member centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class OwnerTest {

    /**
     * Supplies the backend that ApiHelper calls reach. Its static signIn and settle are used
     * throughout, with settle after any action whose effect arrives from a request.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance per test, so each test gets its own host. click() reads intents
     * from this host's shadow, so the fragment must be attached here.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Commits the fragment synchronously so its view exists, then lets pending backend replies
     * land before the caller inspects that view.
     */
    private View open() {
        OwnerFragment tab = OwnerFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        BackendRule.settle();
        return tab.getView();
    }

    /**
     * Returns the class name of the next activity the host started. getNextStartedActivity
     * consumes that intent, so successive clicks each see their own. If the click started nothing,
     * this throws a NullPointerException rather than failing an assertion.
     */
    private String click(View tab, int id) {
        tab.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the API with the app's common params and blocks for the first emission, so the result
     * is the server's current state rather than the screen's.
     */
    private static UserInfoJsonEntity serverInfo() {
        return ApiHelper.createApi(CggApi.class, RuntimeEnvironment.getApplication())
                .getUserInfo(ApiHelper.getCommonParams(RuntimeEnvironment.getApplication())).toBlocking().first();
    }

    @Test
    public void signedInTabShowsCoinsAndLevelAndItsRowsOpenTheirScreens() {
        // Signs in with the account whose balance the tab renders as 50000蘑菇币.
        BackendRule.signIn("tk-10002");
        View tab = open();
        assertEquals("音乐爱好者", text(tab, R.id.fragment_owner_login_text));
        assertEquals("50000蘑菇币", text(tab.findViewById(R.id.fragment_owner_voucher_cli), R.id.login_custom_title_tv));
        // The tip is built from the server's richLevelLeft; for example, a value of 1200 reads
        // 还需消费1200蘑菇币.
        assertEquals("还需消费" + serverInfo().richLevelLeft + "蘑菇币", text(tab, R.id.fragment_owner_login_consumption_tip_tv));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());

        // rows and screens are parallel arrays: row i must start screens[i], so both must keep the
        // same length. The avatar header and the member-centre row both lead to
        // MemberCenterActivity.
        int[] rows = {R.id.fragment_owner_userhead_rl, R.id.fragment_owner_voucher_cli, R.id.fragment_owner_login_video_record,
                R.id.fragment_owner_login_history, R.id.fragment_owner_login_admin, R.id.fragment_owner_login_guard,
                R.id.fragment_owner_login_myattention, R.id.fragment_owner_login_myfans, R.id.fragment_owner_nologin_makemoney,
                R.id.fragment_owner_login_member_center, R.id.fragment_owner_login_consumer_center,
                R.id.fragment_owner_login_paylog, R.id.fragment_owner_login_set};
        Class<?>[] screens = {MemberCenterActivity.class, RechargeActivity.class, VideoRecordActivity.class,
                HistoryActivity.class, AdminActivity.class, GuardActivity.class, FollowActivity.class, FansActivity.class,
                MakeMoneyListActivity.class, MemberCenterActivity.class, ConsumerCenterActivity.class,
                PaylogActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(tab, rows[i]));
        }
    }

    @Test
    public void logoutClearsTheLoginAndThenRowsAskForLoginExceptSettings() {
        BackendRule.signIn("tk-10001");
        View tab = open();
        // The logout row only opens a confirmation; the login state changes after its positive
        // button is pressed.
        tab.findViewById(R.id.fragment_owner_logout_set).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The defaults are the opposite of the expected values (true for isLogin, "x" for the
        // token). A key that logout removed instead of overwriting would therefore return the
        // default and fail.
        assertEquals(false, SPUtils.get(host, "isLogin", true));
        assertEquals("", SPUtils.get(host, "access_token", "x"));
        assertEquals("点击登录", text(tab, R.id.fragment_owner_login_text));
        assertEquals("0蘑菇币", text(tab.findViewById(R.id.fragment_owner_voucher_cli), R.id.login_custom_title_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());

        // Settings opens without a login. The history row that follows checks the redirect to
        // MemberLoginActivity instead.
        assertEquals(SettingActivity.class.getName(), click(tab, R.id.fragment_owner_login_set));
        tab.findViewById(R.id.fragment_owner_login_history).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberLoginActivity.class.getName(), login.getComponent().getClassName());
        // Answering the login screen with RESULT_OK makes the tab show the signed-in grade row
        // again.
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());
    }

    @Test
    public void memberCentreLogoutComesBackToTheTabAsLoggedOut() {
        BackendRule.signIn("tk-10001");
        View tab = open();
        tab.findViewById(R.id.fragment_owner_login_member_center).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The centre is built from the intent the tab started, so it gets the same extras as in
        // the app.
        MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class, started).setup().get();
        centre.findViewById(R.id.membercenter_user_exit_ll).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logging out in the centre finishes it with RESULT_OK. The test passes that result and
        // its intent back to the host itself, so the tab's result handling runs.
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(centre).getResultIntent());
        assertEquals(false, SPUtils.get(host, "isLogin", true));
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());
    }

    @Test
    public void memberCentreSavesNicknameSexBirthdayAddressAndUploadsTheCroppedAvatar() throws Exception {
        BackendRule.signIn("tk-10001");
        // The centre is started directly, with no tab. settle loads the profile before any edit is
        // made.
        MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        BackendRule.settle();
        centre.findViewById(R.id.membercenter_username_edit_tv).performClick();
        MaterialDialog nick = (MaterialDialog) ShadowDialog.getLatestDialog();
        nick.getInputEditText().setText("小提琴手");
        nick.getActionButton(DialogAction.POSITIVE).performClick();
        // Choosing female is stored as sex 2, as the server check at the end shows.
        centre.findViewById(R.id.membercenter_sex_female_tv).performClick();
        centre.findViewById(R.id.membercenter_brother_tv).performClick();
        // The date picker is added through the platform fragment manager. Idling the main looper
        // runs that transaction, so the lookup by tag finds it.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) centre.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based: 5 means June, so the label reads 1995-6-20.
        picker.onDayOfMonthSelected(1995, 5, 20);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        centre.findViewById(R.id.membercenter_address_tv).performClick();
        MaterialDialog address = (MaterialDialog) ShadowDialog.getLatestDialog();
        address.getInputEditText().setText("杭州市西湖区");
        address.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("生日: 1995-6-20", text(centre.getWindow().getDecorView(), R.id.membercenter_brother_tv));
        // The save text in the title sends the edits; the server is read only after this settle.
        centre.findViewById(R.id.title_right_text).performClick();
        BackendRule.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        UserInfoJsonEntity info = serverInfo();
        // The four fields are joined into one string, so a single mismatch shows all of them in
        // the failure message.
        assertEquals("小提琴手 2 1995-6-20 杭州市西湖区", info.nickname + " " + info.sex + " " + info.birthday + " " + info.address);

        // the avatar from the album, through the crop screen (answered here with a picture in its output)
        centre.findViewById(R.id.membercenter_avatar_iv).performClick();
        // The choice dialog's list has no size in tests. Measuring and laying it out creates its
        // holders. Position 1 is the album entry, which starts ACTION_GET_CONTENT.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        items.layout(0, 0, 480, 400);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/7")));
        // Answering the pick starts a crop intent whose EXTRA_OUTPUT names the file the app later
        // reads.
        Intent crop = shadowOf(centre).getNextStartedActivity();
        // The test plays the crop screen: it creates the parent directories, writes a few bytes to
        // that path and returns RESULT_OK with an empty intent. The app must therefore take the
        // picture from the output file, not from the result data.
        File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        output.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(output);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent());
        BackendRule.settle();
        assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
        // The backend names the uploaded avatar after the account, and the avatar URL contains
        // that name.
        assertTrue(serverInfo().avatar.contains("upload/avatar-10001"));
    }
}
