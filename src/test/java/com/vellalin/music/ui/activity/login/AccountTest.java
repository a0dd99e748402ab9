/*
 * Robolectric tests that drive the login entry, password login, SMS registration, password reset
 * and phone binding screens. Each test builds a screen, types into its fields and clicks its
 * buttons, then calls BackendRule.settle() so the backend's answer is handled before it asserts
 * the latest toast, the stored access_token or the next started screen (through StartTest.next).
 * SMS codes are not known in advance: smsCode captures System.out while the request runs and
 * parses the code the server prints. tearDown cancels the countdown timers of the screens smsCode
 * recorded, closes open activities and clears sticky EventBus events, so no test sees another's
 * state.
 */
package com.vellalin.music.ui.activity.login;

import android.view.View;
import android.widget.EditText;

import com.vellalin.music.BackendRule;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.mine.BindPhoneActivity;
import com.vellalin.music.ui.activity.mine.ForgetPasswordActivity;
import com.vellalin.music.widget.VerificationCodeInput;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.vellalin.music.ui.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login entry, password login, registration and password reset by SMS code, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit only applies a rule held in a public field; the static BackendRule.settle() and signIn
     * calls below are used under it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The screens whose SMS countdown runs: their timers never stop, and a late tick would lay out their
     * old window in the next test's main looper before its application is there. */
    private static final List<Object> counting = new ArrayList<>();

    @After
    public void tearDown() {
        // The timer is read by reflection by field name, so renaming that field in a screen fails
        // here at run time, not at compile time.
        for (Object screen : counting) {
            ((Timer) ReflectionHelpers.getField(screen, "timer")).cancel();
        }
        // The list is static and JUnit makes a new test instance per test, so it must be emptied
        // here or it would keep every earlier test's screens.
        counting.clear();
        AppManager.getAppManager().finishAllActivity();
        // EventBus.getDefault() is one instance for the whole process, so a sticky event left by
        // one test would be delivered to subscribers that register in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * findViewById searches under root; an id that is missing gives a NullPointerException, and
     * one that is not an EditText gives a ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks the button that asks for an SMS code and reads the code off the server's console. */
    private static String smsCode(View button) {
        // The real stream is kept so the finally block restores it even if the click or settle
        // throws; otherwise later output would be swallowed by this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Autoflush is on so each line the server prints reaches the buffer at once, before it is
        // read below.
        System.setOut(new PrintStream(console, true));
        try {
            // The button's context is the screen that holds it; it is recorded before the click so
            // tearDown stops its countdown even if the click throws.
            counting.add(button.getContext());
            button.performClick();
            BackendRule.settle();
        } finally {
            System.setOut(out);
        }
        // The label must be followed by exactly six digits, and find() takes the first match, so
        // if several codes were printed during this click the earliest wins.
        Matcher m = Pattern.compile("验证码: (\\d{6})").matcher(console.toString());
        // The message is the whole captured console, so a failure shows what the server did print.
        assertTrue(console.toString(), m.find());
        return m.group(1);
    }

    /**
     * Puts one character in each child field: "123456" gives child 0 "1" up to child 5 "6". The
     * widget needs at least code.length() children, each an EditText.
     */
    private static void typeCode(VerificationCodeInput input, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((EditText) input.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * setup() runs the screen through create, start, resume and visible, so its views exist before
     * typing; settle() makes the login answer handled before the caller checks toast, token or
     * next screen.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_input_account, account);
        type(login.getWindow().getDecorView(), R.id.login_input_password, password);
        login.findViewById(R.id.user_login_btn).performClick();
        BackendRule.settle();
        return login;
    }

    @Test
    public void theEntryLeadsToTheAccountScreensAndSaysThatWeChatIsMissing() {
        V3LoginActivity entry = Robolectric.buildActivity(V3LoginActivity.class).setup().get();
        // No WeChat client exists in the test environment, so this button only toasts; the account
        // and forget-password buttons on the entry, and register on the login screen, each start a
        // screen.
        entry.findViewById(R.id.wx_login_btn).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        entry.findViewById(R.id.account_login_btn).performClick();
        LoginActivity login = next(entry, LoginActivity.class);
        entry.findViewById(R.id.forget_password_tv).performClick();
        next(entry, ForgetPasswordActivity.class);
        login.findViewById(R.id.user_register_btn).performClick();
        next(login, PhoneNumberRegisterActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        // The server refuses this password, and access_token keeps its default empty string,
        // showing nothing is stored on refusal.
        LoginActivity login = login("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(login, "access_token", ""));
    }

    @Test
    public void signingInWhileTheMainScreenIsOpenClosesTheLoginScreen() {
        // The main screen is already open, so a successful login is expected to finish the login
        // screen rather than leave it open.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(login("13800000001", "123456").isFinishing());
    }

    @Test
    public void registeringWithTheSmsCodeSignsInAndOpensTheMainScreen() {
        PhoneNumberRegisterActivity register = Robolectric.buildActivity(PhoneNumberRegisterActivity.class).setup().get();
        type(register.getWindow().getDecorView(), R.id.registerInputPhoneEdt, "13900000009");
        // Java evaluates the argument first, so the code is requested and read from the console
        // before any digit is typed.
        typeCode((VerificationCodeInput) register.findViewById(R.id.codeInput), smsCode(register.findViewById(R.id.getValidCodeTv)));
        register.findViewById(R.id.member_register_btn).performClick();
        BackendRule.settle();
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(((String) SPUtils.get(register, "access_token", "")).startsWith("tk-"));
        // Registration also sets the static AppConstants.PRESENT_TIP to the present_tips text.
        assertEquals(register.getString(R.string.present_tips), AppConstants.PRESENT_TIP);
        next(register, MainActivity.class);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View root = forget.getWindow().getDecorView();
        // Focus moves from the username field to the password field, and only after that is the
        // answer settled; the field then shows the account's phone with the middle four digits
        // masked: "13800000001" becomes "138****0001".
        root.findViewById(R.id.member_register_username_et).requestFocus();
        type(root, R.id.member_register_username_et, "13800000001");
        root.findViewById(R.id.member_register_userpassword_et).requestFocus();
        BackendRule.settle();
        assertEquals("138****0001", ((EditText) root.findViewById(R.id.member_register_inputphone_number_et)).getText().toString());
        type(root, R.id.member_register_input_code_et, smsCode(root.findViewById(R.id.member_register_get_valid_code_tv)));
        type(root, R.id.member_register_userpassword_et, "abcdef");
        type(root, R.id.member_register_repeatpassword_et, "abcdef");
        root.findViewById(R.id.done_bt).performClick();
        BackendRule.settle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // Logging in with the new password stores a fresh token; it is read through the reset
        // screen's context because the preferences are the app's, not the screen's.
        login("13800000001", "abcdef");
        assertTrue(((String) SPUtils.get(forget, "access_token", "")).startsWith("tk-"));
    }

    @Test
    public void aUserWithoutPhoneBindsOneBeforeTheMainScreen() {
        // The account "guest01" has no phone, so login leads to the binding screen instead of the
        // main one.
        BindPhoneActivity bind = next(login("guest01", "123456"), BindPhoneActivity.class);
        type(bind.getWindow().getDecorView(), R.id.bind_inputphone_number_et, "13900000008");
        typeCode((VerificationCodeInput) bind.findViewById(R.id.input_code_et), smsCode(bind.findViewById(R.id.bind_get_valid_code_tv)));
        bind.findViewById(R.id.request_bind_btn).performClick();
        BackendRule.settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        next(bind, MainActivity.class);
    }

    @Test
    public void bindingFromTheOpenMainScreenGoesBackToIt() {
        // The token is stored before the main screen opens, so both it and the binding screen run
        // as that signed-in user.
        BackendRule.signIn("tk-10004");
        Robolectric.buildActivity(MainActivity.class).setup();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind.getWindow().getDecorView(), R.id.bind_inputphone_number_et, "13900000007");
        typeCode((VerificationCodeInput) bind.findViewById(R.id.input_code_et), smsCode(bind.findViewById(R.id.bind_get_valid_code_tv)));
        bind.findViewById(R.id.request_bind_btn).performClick();
        BackendRule.settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void leavingThePhoneBindingLogsOut() {
        BindPhoneActivity bind = next(login("guest01", "123456"), BindPhoneActivity.class);
        // Backing out clears the token and sets true a flag keyed by the app's version code as a
        // string, then returns to the login entry.
        bind.onBackPressed();
        assertEquals("", SPUtils.get(bind, "access_token", ""));
        assertEquals(true, SPUtils.get(bind, String.valueOf(AppUtils.getAppVersionCode(bind)), false));
        next(bind, V3LoginActivity.class);
    }
}
