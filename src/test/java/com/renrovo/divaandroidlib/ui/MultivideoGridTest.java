/*
 * Hosts the multivideo fragment in a bare fragment activity with four video ids, waits until every
 * engine plays, then drives a tile's audio button and pinch events and reads mute, selected and
 * zoomed state from the fragment's view model. The engines list is read once from the view model's
 * state and indexed by tile position, so index 0 is the first tile and 2 the third. Each step
 * checks that the tile just chosen is unmuted and the tile that had the sound before is
 * force-muted.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo;
import com.renrovo.divaandroidlib.services.State;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The multivideo grid in a host activity: four tiles play, one has audio, a tile's button or a pinch moves it. */
public class MultivideoGridTest extends PlayerTestSupport {

    @Test
    public void fourTilesMuteAndPinchFocus() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The settings URL is built from the test backend's base URL; the four ids give the four
        // engines counted below, and vod1 appears twice, so two tiles share one id.
        DivaConfigurationMultivideo params = new DivaConfigurationMultivideo(host,
                backend.getBaseUrl() + "/player/settings/v_48/mobile.xml", Arrays.asList("vod1", "live1", "vr1", "vod1"),
                "session-1", "DIVA_TOKEN_PLACEHOLDER", "settings error", "network error", null, null, null);
        DivaFragmentMultivideo grid = DivaFragmentMultivideo.newInstance(params);
        // commitNow attaches the fragment synchronously, so its view and view model exist before
        // the next lines read them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();

        List<DivaEngine> engines = grid.getVm().getState().getEngines();
        assertEquals(4, engines.size());
        for (DivaEngine engine : engines) {
            // Each engine is awaited on its own; the lambda yields null until the state is
            // PLAYING, so a non-null result means that engine started playing.
            assertNotNull(await(() -> engine.mediaPlayerService.getState() == State.PLAYING ? true : null));
        }
        // At start the first tile has the sound and the second is force-muted.
        assertFalse(engines.get(0).mediaPlayerService.getMutedForce());
        assertTrue(engines.get(1).mediaPlayerService.getMutedForce());

        // the audio button of the third tile takes the sound from the first
        FrameLayout third = grid.getView().findViewById(R.id.third);
        // The button is looked up inside the third tile's frame, since each tile carries its own
        // diva_audio view.
        third.findViewById(R.id.diva_audio).performClick();
        assertTrue(engines.get(0).mediaPlayerService.getMutedForce());
        assertFalse(engines.get(2).mediaPlayerService.getMutedForce());
        // The selected index is zero-based, so 2 is the third tile, whose button was clicked.
        assertEquals(2, grid.getVm().getState().getSelectedIndex());

        // pinching in on the second tile zooms it and gives it the sound; pinching out clears the zoom
        BackAwareConstraintLayout root = grid.getView().findViewById(R.id.back_aware_constraint_layout);
        Rect second = new Rect();
        // getHitRect gives the tile's bounds in its parent's coordinates; its centre becomes the
        // focus point of the pinch.
        grid.getView().findViewById(R.id.second).getHitRect(second);
        // The pinch is fired straight on the detector's event rather than through touch events, so
        // only the grid's handling of an IN pinch at a point is exercised.
        root.getPinchDetectorListener().getEvent().trigger(new ScalePinchDetectorListener.EventData(
                ScalePinchDetectorListener.Direction.IN, new PointF(second.centerX(), second.centerY())));
        assertEquals(1, grid.getVm().getState().getZoomedIndex());
        assertFalse(engines.get(1).mediaPlayerService.getMutedForce());
        assertTrue(engines.get(2).mediaPlayerService.getMutedForce());
        root.getPinchDetectorListener().getEvent().trigger(new ScalePinchDetectorListener.EventData(
                ScalePinchDetectorListener.Direction.OUT, new PointF(0, 0)));
        // A zoomed index of -1 means no tile is zoomed after the OUT pinch.
        assertEquals(-1, grid.getVm().getState().getZoomedIndex());
    }
}
