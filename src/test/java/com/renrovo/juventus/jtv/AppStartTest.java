/*
 * Launches the splash activity with cleared preferences and follows where the start leads: to the
 * home activity carrying a Home item, also after a pause and resume during start, or to a blocking
 * update dialog when the backend sets a minimum app version. The started intent is read from the
 * splash's Robolectric shadow, polled with await until it is non-null.
 */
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
import android.widget.TextView;

import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start from the launcher (splash, config, startup menu, minimum version, push tags) against
 * the stand-in backend.
 */
public class AppStartTest extends BrowseTestBase {

    @Before
    public void firstStart() {
        // Clearing the preferences before each test makes every launch a first start; commit
        // writes at once, so the launch sees the cleared state.
        prefs().edit().clear().commit();
    }

    @Test
    public void startsFromTheLauncherAndReachesHome() throws Exception {
        Activity splash = launch();

        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());

        assertNotNull("nothing started after the splash", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", ((com.renrovo.juventus.jtv.data.models.Item) next.getSerializableExtra("item")).title);
        // The splash finishes itself after starting home, and no dialog was shown along the way.
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Home is built from the captured intent, so it receives the same item extra.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The drawer menu of Home (closed) comes from the backend's startup menu.
        assertNotNull("home menu not loaded", await(() -> find(home.getWindow().getDecorView(), TextView.class, "Videos")));
    }

    @Test
    public void pausedAndResumedWhileStartingStillReachesHome() throws Exception {
        // Pausing and resuming right after set-up must not stop the start from reaching home.
        Activity splash = launcher().setup().pause().resume().get();

        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());

        assertNotNull("nothing started after the splash was paused and resumed", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tooOldAppGetsTheBlockingUpdateDialog() throws Exception {
        // With this minimum version set on the backend, the splash must show a dialog that can't
        // be cancelled and start no activity.
        backend.setMinAppVersion("37");
        Activity splash = launch();

        Dialog dialog = await(() -> ShadowDialog.getLatestDialog());

        assertNotNull("no update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
