package com.renrovo.divaandroidlib;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrovo.divaandroidlib.ui.DivaFragment;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * Shared setup of the player tests: the stand-in backend, DivaActivity opened the way the app
 * opens it (DivaSettings with an item link under /player/settings/), and a loop that idles the
 * main looper while the player's io threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestSupport {

    protected BackendServer backend;
    protected ActivityController<DivaActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that already finished
            }
        }
        backend.stop();
    }

    /** Opens DivaActivity on the item link {@code /player/settings/<settings>} (e.g. "flash.xml"). */
    protected DivaActivity openPlayer(String settings, String videoId, String user) {
        DivaSettings divaSettings = DivaSettings.create(null, backend.getBaseUrl() + "/player/settings/" + settings,
                videoId, "DIVA_TOKEN_PLACEHOLDER", user);
        Intent intent = DivaActivity.getCallingIntent(RuntimeEnvironment.getApplication(),
                DivaActivity.LAUNCH_MODE_FULLSCREEN, divaSettings);
        controller = Robolectric.buildActivity(DivaActivity.class, intent).setup();
        return controller.get();
    }

    /** The engine of the player fragment DivaActivity holds. */
    protected static DivaEngine engine(DivaActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DivaFragment) return ((DivaFragment) fragment).getEngine();
        }
        return null;
    }

    /**
     * Idles the main looper, moving its clock on with real time, until condition gives non-null
     * (or about 10 s pass; then null).
     */
    protected static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T value = condition.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    /** A shown TextView under v whose text is text, or null. */
    protected static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
