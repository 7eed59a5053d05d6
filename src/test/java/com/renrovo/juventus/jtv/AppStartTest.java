package com.renrovo.juventus.jtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * The start from the launcher (splash, config, startup menu, minimum version, push tags) against
 * the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("jtv.config.url", backend.getConfigUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("jtv.config.url");
        backend.stop();
    }

    private Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the io threads, the 2 s minimum delay and the main-thread callbacks run. */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startsFromTheLauncherAndReachesHome() throws Exception {
        Activity splash = launch();

        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());

        assertNotNull("nothing started after the splash", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", ((com.renrovo.juventus.jtv.data.models.Item) next.getSerializableExtra("item")).title);
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The drawer menu of Home comes from the backend's startup menu.
        assertNotNull("home menu not shown", await(() -> findText(home.getWindow().getDecorView(), "Videos")));
    }

    @Test
    public void tooOldAppGetsTheBlockingUpdateDialog() throws Exception {
        backend.setMinAppVersion("37");
        Activity splash = launch();

        Dialog dialog = await(() -> ShadowDialog.getLatestDialog());

        assertNotNull("no update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
