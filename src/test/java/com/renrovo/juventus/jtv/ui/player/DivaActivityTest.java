/*
 * Drives the player activity through the hooks it offers and checks what each one visibly does:
 * the activity finishing, toasts, the requested orientation, whether the player fragment is
 * present, and records in the log or the shadow. Every test starts from the activity that
 * openTheVod gets from the inherited openPlayer. The inherited engine() and controller belong to
 * that same activity. Tests that need a second activity build it from the first one's intent, so
 * the launch extras are reused without repeating the setup.
 */
package com.renrovo.juventus.jtv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.renrovo.divaandroidlib.models.AnalyticEvent;
import com.renrovo.divaandroidlib.models.AnalyticsPayload;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.services.CustomActionsService;
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent;
import com.renrovo.divaandroidlib.ui.DivaFragment;
import com.renrovo.juventus.jtv.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The player screen as the player reaches it through DivaListener: exit, entitlement error,
 * analytics and custom actions.
 */
public class DivaActivityTest extends PlayerTestSupport {

    /**
     * The activity opened before each test. JUnit creates a new test instance for every test, so
     * this field carries nothing from one test to the next.
     */
    private DivaActivity activity;

    @Before
    public void openTheVod() {
        // Runs before every test, so each one begins with the player already open on vod1.
        // openPlayer gets the values flash.xml, vod1 and session.
        activity = openPlayer("flash.xml", "vod1", "session");
    }

    @Test
    public void exitAndEntitlementErrorCloseThePlayer() {
        assertFalse(activity.isFinishing());
        // Exit coming from the engine has to reach the activity and finish it.
        engine().exit();
        assertTrue(activity.isFinishing());

        // A second activity is built from the same intent because the first one is already
        // finishing.
        DivaActivity other = Robolectric.buildActivity(DivaActivity.class, activity.getIntent()).setup().get();
        // The test passes 403 with a null last argument and relies only on the message string
        // being shown as the latest toast.
        other.onEntitlementError(403, "Not entitled", null);
        assertEquals("Not entitled", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    @Test
    public void aPlayerRestoredWithoutItsEngineRemovesItselfAndPauses() {
        Bundle state = new Bundle();
        // Saving state from the live controller produces the bundle that a restore would hand
        // back.
        controller.saveInstanceState(state);
        // setup(state) recreates the activity from that bundle and pause() moves it on. This
        // restored activity has no engine, which is the case the test name describes.
        ActivityController<DivaActivity> restored =
                Robolectric.buildActivity(DivaActivity.class, activity.getIntent()).setup(state).pause();
        // Runs the work already queued on the looper, so any fragment change posted during the
        // restore is applied before the check.
        idleFor(0);

        assertFalse(restored.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DivaFragment));
        // Takes the restored activity through the rest of its lifecycle so it does not stay alive
        // after the test.
        restored.stop().destroy();
    }

    @Test
    public void theLandscapeLockedModeOpensThePlayerInLandscape() {
        // Reuses the settings the open player was launched with, taken from the EXTRA_SETTINGS
        // extra, so only the launch mode differs.
        DivaSettings settings = (DivaSettings) activity.getIntent().getSerializableExtra("EXTRA_SETTINGS");
        ActivityController<DivaActivity> locked = Robolectric.buildActivity(DivaActivity.class, DivaActivity.getCallingIntent(
                activity, DivaActivity.LAUNCH_MODE_LANDSCAPE_LOCKED_FULLSCREEN, settings)).setup();

        // SENSOR_LANDSCAPE allows either landscape direction, chosen by the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, locked.get().getRequestedOrientation());
        assertTrue(locked.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DivaFragment);
        locked.pause().stop().destroy();
    }

    /** Test-only: records what reaches the real FirebaseAnalytics (its delivery can't be seen here). */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingFirebaseAnalytics {
        /**
         * Static, because Robolectric creates the shadow instances itself and the test holds no
         * reference to them.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            // Stores the event name and the params' video value joined by a space. For example,
            // video_play with video=vod1 is stored as "video_play vod1".
            events.add(name + " " + params.getString("video"));
        }
    }

    @Test
    @Config(shadows = RecordingFirebaseAnalytics.class)
    public void analyticsReachFacebookAndFirebase() {
        // Debug mode together with APP_EVENTS logging makes the Facebook SDK log its app events,
        // which ShadowLog captures for the check below.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Bundle params = new Bundle();
        params.putString("video", "vod1");

        // The video_start event carries videoId=vod1 in its first map, and the log check below
        // looks for both as JSON fragments.
        activity.onAnalyticEvent(new AnalyticsPayload(new AnalyticEvent("video_start", false,
                Collections.singletonMap("videoId", "vod1"), Collections.emptyMap(), null, null, null, null)));
        // Firebase events go through the engine's Google Analytics service, not through the
        // payload hook used just above.
        engine().getGoogleAnalyticsService().getFirebaseEvent().trigger(new FirebaseEvent("video_play", params));

        boolean toFacebook = false;
        // Scans every line logged under the tag. The |= keeps the flag true once any single line
        // contains both the event name and the video id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            toFacebook |= item.msg.contains("\"_eventName\":\"video_start\"") && item.msg.contains("\"videoId\":\"vod1\"");
        }
        assertTrue("no app event for Facebook", toFacebook);
        assertTrue(RecordingFirebaseAnalytics.events.contains("video_play vod1"));
    }

    @Test
    public void customActionShowsItsToast() {
        CustomActionsService actions = engine().getCustomActionsService();
        // Dispatches the response created for a share action. Only the toast's fixed prefix is
        // checked, not the rest of its text.
        actions.dispatch(actions.createResponse("share"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Custom action: "));
    }
}
