/*
 * Drives the app inside a Robolectric test runner and records the screen it ends on. launch()
 * takes one of two paths: a plain one that starts up to ten activities in a row, each from the
 * intent the one before fired, or play(), which also clicks through screens and hands the login
 * result back to the description screen. All waiting goes through idle(), and next() and click()
 * poll it up to 300 times, so a screen that never comes costs at least 15 s of real sleep. The
 * last activity's view tree is printed by dump() and drawn to a PNG file.
 */
package com.renrovo.juventus.jtv.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import com.google.android.material.textfield.TextInputLayout;
import com.renrovo.juventus.jtv.R;
import java.util.concurrent.TimeUnit;
import stubs.backend.BackendServer;

/** Not a test (Surefire's default includes skip the name): the Android host that RunApp.main drives.
 *  Starts the stand-in backend, points the app's config url at it, launches the manifest's launcher
 *  activity as a home screen would, and follows each activity the app starts, as Android would.
 *  With -Drun.scenario=play it then does what a user does to play a video: it closes the first-run
 *  welcome screen, opens the first home item, presses play, logs in as the default user of the
 *  stand-in backend (who has not paid) and shows where the purchase check leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before any activity is built, so it is in place when the first activity's lifecycle
        // runs.
        System.setProperty("jtv.config.url", backend.getConfigUrl());
        System.out.println("stand-in backend: " + backend.getBaseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolved from the manifest's launcher activity; null if there is none, and then the hop
        // loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity current = null;
        if ("play".equals(System.getProperty("run.scenario"))) {
            current = play(intent);
        } else {
            // Each hop starts an activity and waits for the next one it fires; a null from next()
            // ends the loop, and ten hops cap a chain that never settles.
            for (int hop = 0; intent != null && hop < 10; hop++) {
                current = start(intent).get();
                intent = next(current);
            }
        }
        // Runs main-thread work still queued, so the dump and screenshot show the settled screen.
        ShadowLooper.idleMainLooper();
        System.out.println("reached: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        dump(root, "");
        // Sized from the decor view as laid out by setup(); NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // -Drun.out sets the path; the default is relative to the working directory.
        File out = new File(System.getProperty("run.out", "target/run-app.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    private static Activity play(Intent launcher) throws Exception {
        // The launcher activity's first started activity is the home screen, which in turn starts
        // the welcome screen.
        ActivityController<? extends Activity> homeController = start(next(start(launcher).get()));
        Activity home = homeController.get();
        Activity welcome = start(next(home)).get();
        click(welcome, R.id.next_tv);
        // Android would resume the home once the welcome screen closes; the controller does not,
        // so pause and resume are driven here.
        homeController.pause().resume();
        click(home, R.id.selector);
        ActivityController<? extends Activity> description = start(next(home));
        click(description.get(), R.id.play_btn);
        // Kept because receiveResult below must be given the same intent the description started.
        Intent loginIntent = next(description.get());
        Activity login = start(loginIntent).get();
        System.out.println("logging in as fan@example.com");
        ((TextInputLayout) login.findViewById(R.id.email_til)).getEditText().setText("fan@example.com");
        ((TextInputLayout) login.findViewById(R.id.password_til)).getEditText().setText("secret1");
        click(login, R.id.login_btn);
        // Polls until the login screen finishes itself, at most 300 rounds, so its result code and
        // intent are set.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) idle();
        // Pause, deliver the result, resume: the order Android uses when returning to an activity
        // that asked for a result.
        description.pause();
        shadowOf(description.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        description.resume();
        return start(next(description.get())).get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The intent must name its component; the class is loaded by that name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("starting " + cls.getName());
        // setup() runs create, start, post-create and resume, and makes the window visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The next activity that this one starts, once the app's io threads and main-thread work have run. */
    private static Intent next(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call reports a newer
        // start; null after 300 rounds means nothing was started.
        for (int i = 0; i < 300; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
        }
        return null;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        View view = null;
        // Views added by posted work may appear only after a few rounds.
        for (int i = 0; i < 300 && view == null; i++) {
            idle();
            view = activity.findViewById(id);
        }
        System.out.println("clicking " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle();
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper 50 ms and runs what is due, then sleeps 50 ms so io threads can
        // finish and post back.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    private static void dump(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        // Ids with no resource entry, such as generated ones, throw on lookup and print as "?".
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "?"; }
    }
}
