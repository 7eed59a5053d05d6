package com.renrovo.divaandroidlib.services.providers;

import static org.junit.Assert.assertNotNull;

import com.conviva.api.Client;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** The settings' mediaTracking items start a Conviva and a media-analytics session with playback and end them on close. */
public class MediaTrackingTest extends PlayerTestSupport {

    @Test
    public void trackersOpenAndCloseTheirSessions() throws Exception {
        int conviva = Client.openSessions(), akamai = f.a.a.a.b.openSessions();
        DivaActivity activity = openPlayer("flash.xml", "vod1", "session-1");
        DivaEngine engine = await(() -> engine(activity));
        assertNotNull(await(() -> engine.mediaPlayerService.getState() == State.PLAYING ? true : null));
        assertNotNull("conviva session", await(() -> Client.openSessions() == conviva + 1 ? true : null));
        assertNotNull("plug-in session", await(() -> f.a.a.a.b.openSessions() == akamai + 1 ? true : null));

        controller.pause().stop().destroy();
        controller = null;
        assertNotNull("conviva ended", await(() -> Client.openSessions() == conviva ? true : null));
        assertNotNull("plug-in ended", await(() -> f.a.a.a.b.openSessions() == akamai ? true : null));
    }
}
