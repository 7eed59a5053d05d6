/*
 * The test builds DivaFragment itself inside a plain FragmentActivity and passes a DivaListener
 * that records each analytic and Firebase event. It waits for the Firebase video_start and checks
 * its video fields. It then reads the matching AnalyticEvent, whose setting fields carry the
 * player name and the title. The Firebase event is the one awaited, and the AnalyticEvent is
 * looked up once afterwards.
 */
package com.renrovo.divaandroidlib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.renrovo.divaandroidlib.API.DivaListener;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.models.AnalyticEvent;
import com.renrovo.divaandroidlib.models.AnalyticsPayload;
import com.renrovo.divaandroidlib.models.CustomActionPayload;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent;
import com.renrovo.divaandroidlib.ui.DivaFragment;
import com.renrovo.divaandroidlib.ui.EmbedMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Tracked events reach the app's DivaListener, shaped by the settings' tracking items and the GA template. */
public class AnalyticServiceTest extends PlayerTestSupport {

    /**
     * CopyOnWriteArrayList lets callbacks add events while the test thread streams the list,
     * without a ConcurrentModificationException.
     */
    final List<AnalyticEvent> events = new CopyOnWriteArrayList<>();
    final List<FirebaseEvent> firebase = new CopyOnWriteArrayList<>();

    /**
     * Only the analytic and Firebase callbacks record anything; the rest stay empty because this
     * test checks no entitlement, exit or custom action.
     */
    final DivaListener listener = new DivaListener() {
        public void onAnalyticEvent(AnalyticsPayload payload) { events.add(payload.event); }
        public void onEntitlementError(int statusCode, String message, VideoDataModel videoData) { }
        public void onExit() { }
        public void onFirebaseEvent(FirebaseEvent event) { firebase.add(event); }
        public void onCustomActionResponse(CustomActionPayload payload) { }
    };

    @Test
    public void trackedEventsReachTheListenerAsTheSettingsShapeThem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The settings URL points straight at the v_48 mobile.xml rather than going through
        // DivaSettings. The two error strings are plain text because no error is expected here.
        DivaFragment fragment = DivaFragment.newInstance(activity, EmbedMode.FULLSCREEN,
                backend.getBaseUrl() + "/player/settings/v_48/mobile.xml", "vod1", "session-1", "DIVA_TOKEN_PLACEHOLDER",
                "settings error", "network error", null, null, listener);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The lambda gives null until a video_start has been recorded, which keeps await polling;
        // the first match ends the wait.
        FirebaseEvent start = await(() -> firebase.stream().filter(e -> e.getType().equals("video_start")).findFirst().orElse(null));
        assertNotNull(start);
        assertEquals("vod1", start.getPayload().getString("video_id"));
        assertEquals("Match replay", start.getPayload().getString("video_title"));
        assertEquals("vod", start.getPayload().getString("video_kind"));

        // This is read once without await, so the AnalyticEvent is expected to be recorded by the
        // time its Firebase counterpart was seen.
        AnalyticEvent event = events.stream().filter(e -> e.type.equals("video_start")).findFirst().orElse(null);
        assertNotNull(event);
        assertEquals("jtv-player", event.setting1);
        assertEquals("Match replay", event.setting2);
    }
}
