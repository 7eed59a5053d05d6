/*
 * Plays vod1 to near its end, waits until the recommendation service reports the layer visible,
 * then clicks one of the layer's portrait texts. The next-title text must switch the engine to
 * vr1, while watch-again must seek back, hide the layer and keep vod1.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** Near the end of an on-demand video the recommendation layer offers the next video and watching again. */
public class RecommendationLayerViewTest extends PlayerTestSupport {

    /**
     * Seeking to 58 s puts playback near the end, where the layer is expected; the returned engine
     * is the one the caller goes on to check.
     */
    private DivaEngine nearTheEnd() throws Exception {
        DivaEngine engine = engine();
        engine.mediaPlayerService.seekTo(58000);
        assertNotNull(await(() -> engine.getRecommendationService().getVisibility() ? true : null));
        return engine;
    }

    @Test
    public void nextVideoSwitchesToTheRecommendation() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = nearTheEnd();
        // The view is looked up from the window's decor view and awaited visible before it is
        // clicked.
        View next = activity.getWindow().getDecorView().findViewById(R.id.recommendation_portrait_text_next_title);
        assertNotNull(await(() -> next.getVisibility() == View.VISIBLE ? true : null));
        next.performClick();
        assertNotNull(await(() -> "vr1".equals(engine.getVideoDataService().getVideoData().getVideoId()) ? true : null));
    }

    @Test
    public void watchAgainStartsOver() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = nearTheEnd();
        activity.getWindow().getDecorView().findViewById(R.id.recommendation_portrait_text_watchagain).performClick();
        // Watch-again counts as started over once the time is under 10 s; the layer must then hide
        // while the video id stays vod1.
        assertNotNull(await(() -> engine.mediaPlayerService.getCurrentTime() < 10000 ? true : null));
        assertNotNull(await(() -> engine.getRecommendationService().getVisibility() ? null : true));
        assertEquals("vod1", engine.getVideoDataService().getVideoData().getVideoId());
    }
}
