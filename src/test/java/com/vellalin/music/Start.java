/*
 * Follows a chain of activities. It builds the first intent, runs it with Robolectric, advances
 * the main looper, dumps the screen, then takes the next started intent from the application or
 * from the activity. The walk stops at a null intent, at an intent without a component, or after
 * the screens limit. show prints the class name and the visible texts gathered by collect, and
 * renders the decor view to a file only when the view has a size.
 */
package com.vellalin.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host, as Android would. Robolectric creates the
 * manifest's Application and starts the launcher activity, or the one named by -Dactivity with the
 * string extras of -Dextras=key=value,key=value. Every activity the app then starts is started in
 * turn, up to an intent that names no class (the system's permission request); each screen's
 * class and texts are printed and a PNG is saved in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent;
        // -Dactivity takes a fully qualified class name. If it is empty, the launcher intent is
        // used instead, and when that is null the loop ends at once.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            // Pairs are split at the first '=', so values may contain '='. A pair with no key or
            // no '=' is skipped: "a=b=c,x" gives only a -> "b=c", and an empty -Dextras adds
            // nothing.
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Defaults to 8 screens, so a loop of activities that keep starting one another still
        // ends.
        int screens = Integer.parseInt(System.getProperty("screens", "8"));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Counting from 1 keeps the printed screen number and the PNG file prefix in step.
        for (int n = 1; intent != null && intent.getComponent() != null && n <= screens; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // -Dseconds, default 5, is converted to milliseconds and advances the looper clock by
            // that much, so delayed posts due within that time run.
            ShadowLooper.idleMainLooper(Long.parseLong(System.getProperty("seconds", "5")) * 1000, java.util.concurrent.TimeUnit.MILLISECONDS);
            show(n, activity, dir);
            // The application's queue is checked first, then the activity's, because a start can
            // be recorded on either one.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(int n, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + n + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(texts);
        // A root that was never laid out has zero size, and Bitmap.createBitmap rejects that. Such
        // screens print their texts only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped along with its whole subtree, so hidden texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
