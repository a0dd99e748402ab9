/*
 * Walks the launch path from SplashActivity through the guide and the login screens to
 * MainActivity's four tabs, saving a screenshot of each screen. next takes the intent an activity
 * started, checks its target and builds that activity from it, so each screen is created with the
 * extras the app itself put in. tearDown finishes every activity AppManager tracks and removes
 * sticky EventBus events, so neither carries over into the next test.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellalin.music.BackendRule;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.login.LoginActivity;
import com.vellalin.music.ui.activity.login.V3LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher: splash, the guide on a first run of the version, login, the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        AppManager.getAppManager().finishAllActivity();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Starts the activity that from started first (and checks its class), as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the returned activity is fully shown.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper 2500 ms ahead so the splash's delayed step runs; the splash must
        // have finished by then.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the view must already be laid out;
        // under the NATIVE graphics mode the draw yields real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Screens go under target/screens relative to the working directory, and mkdirs leaves an
        // existing directory as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstRunShowsTheGuideThenLoginLeadsToTheFourTabsAndALaterRunGoesStraightOn() throws Exception {
        IndicatorActivity guide = next(splash(), IndicatorActivity.class);
        save(guide, "start-1-guide");
        guide.findViewById(R.id.btn_guide_enter).performClick();
        V3LoginActivity entry = next(guide, V3LoginActivity.class);
        save(entry, "start-2-login");
        // Leaving the guide must store true under the app version code as key; a later splash of
        // the same version relies on it.
        assertEquals(true, SPUtils.get(entry, String.valueOf(AppUtils.getAppVersionCode(entry)), false));

        entry.findViewById(R.id.account_login_btn).performClick();
        LoginActivity login = next(entry, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("123456");
        login.findViewById(R.id.user_login_btn).performClick();
        BackendRule.settle();
        // A successful login must finish the V3LoginActivity entry screen as well as start
        // MainActivity from LoginActivity.
        assertTrue(entry.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        BackendRule.settle();
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Tags in bottom bar order: clicking tab i must leave fragment i visible and the other
        // three hidden.
        String[] tags = {"home", "mineExercise", "vellalinEvent", "mine"};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            BackendRule.settle();
            for (int j = 0; j < 4; j++) {
                assertEquals(i != j, main.getSupportFragmentManager().findFragmentByTag(tags[j]).isHidden());
            }
            save(main, "start-" + (3 + i) + "-tab-" + tags[i]);
        }

        // With the version flag now stored, a second splash skips the guide and goes straight to
        // MainActivity, which must still be running.
        assertFalse(next(splash(), MainActivity.class).isFinishing());
    }

    @Test
    public void theGuideOpensTheMainScreenWhenATokenIsStored() {
        // With a stored token, entering from the guide must skip login and open MainActivity.
        BackendRule.signIn("tk-10001");
        Activity guide = Robolectric.buildActivity(IndicatorActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        next(guide, MainActivity.class);
    }
}
