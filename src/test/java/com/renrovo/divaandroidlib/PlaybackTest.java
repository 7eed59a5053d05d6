package com.renrovo.divaandroidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.services.StreamingType;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;


import org.junit.Test;

/** A video opened from DivaActivity plays: settings, vocabulary, video data, media player. */
public class PlaybackTest extends PlayerTestSupport {

    @Test
    public void vodOpensToPlayback() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        long first = engine.mediaPlayerService.getCurrentTime();
        assertNotNull(await(() -> engine.mediaPlayerService.getCurrentTime() > first + 200 ? true : null));
        assertEquals(60000, engine.mediaPlayerService.getDuration());

        View root = activity.getWindow().getDecorView();
        // the title with the pushed score, and the length of the first chapter (0-30 s of ev1)
        assertNotNull(await(() -> findText(root, "HOM 0 - 0 AWY")));
        assertNotNull(await(() -> findText(root, "00:30")));
    }

    @Test
    public void liveOpensAtTheLiveEdge() throws Exception {
        open("flash_live.xml", "live1");
        DivaEngine engine = engine();
        // still playing a second later, at the live edge of the 60 s window
        idleFor(1000);
        assertEquals(State.PLAYING, engine.mediaPlayerService.getState());
        assertEquals(StreamingType.LIVE_SYNC, engine.mediaPlayerService.getStreamingType());
        long behind = engine.mediaPlayerService.getDuration() - engine.mediaPlayerService.getCurrentTime();
        assertTrue("behind the live edge by " + behind, behind >= 0 && behind < 2000);
    }
}
