/*
 * Both tests open vod1 until it plays and then read the trackers' private state through field,
 * polling because the state may change after the triggering call returns. The first test destroys
 * the activity itself and clears controller, so the @After teardown does not destroy it a second
 * time. The second closes the Conviva session by hand, then checks that watchAgainTrack attaches
 * the player to the session the client now holds.
 */
package com.renrovo.divaandroidlib.services.providers;

import static org.junit.Assert.assertNotNull;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

/** The settings' mediaTracking items start a Conviva and a media-analytics session with playback and end them on close. */
public class MediaTrackingTest extends PlayerTestSupport {

    /** A private field of the tracking services (their state, which the app keeps to itself). */
    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own runtime class, so a field declared in
            // a superclass ends in NoSuchFieldException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field becomes an AssertionError rather than a checked
            // exception, so the lambdas passed to await can call field.
            throw new AssertionError(e);
        }
    }

    @Test
    public void trackersOpenAndCloseTheirSessions() throws Exception {
        open("flash.xml", "vod1");
        Object conviva = engine().getConvivaAnalyticsService(), akamai = engine().getAkamaiMediaAnalyticsService();
        Object plugIn = field(akamai, "akamaiLoader");
        // await treats false as not yet reached, so negating sessionStopped waits until it reads
        // false.
        assertNotNull("conviva session", await(() -> !(Boolean) field(conviva, "sessionStopped")));
        assertNotNull("plug-in session", await(() -> !"Empty".equals(field(plugIn, "playerState").toString())));

        controller.pause().stop().destroy();
        controller = null;
        assertNotNull("conviva ended", await(() -> field(conviva, "sessionStopped")));
        assertNotNull("plug-in ended", await(() -> field(akamai, "stopped")));
    }

    @Test
    public void watchingAgainAfterALostConvivaSessionAttachesThePlayerToTheNewOne() throws Exception {
        open("flash.xml", "vod1");
        ConvivaAnalyticsService conviva = engine().getConvivaAnalyticsService();
        ConvivaLoader loader = (ConvivaLoader) field(conviva, "convivaLoader");
        loader.closeSession();

        conviva.watchAgainTrack(engine().getVideoDataService().getVideoData());
        // The client's sessions map is keyed by the loader's sessionID, and the entry found there
        // must hold a player.
        Object session = ((Map<?, ?>) field(loader.getClient(), "sessions")).get(field(loader, "sessionID"));
        assertNotNull("player attached", field(session, "player"));
    }
}
