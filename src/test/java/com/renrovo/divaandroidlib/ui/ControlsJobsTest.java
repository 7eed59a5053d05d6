package com.renrovo.divaandroidlib.ui;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.services.StreamingType;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;

import org.junit.Test;


/** The player's controls: skip, go live, show/hide, fullscreen and minimize, back. */
public class ControlsJobsTest extends PlayerTestSupport {

    @Test
    public void skipButtonsSeekByTheConfiguredSeconds() throws Exception {
        PlayerJobs p = PlayerJobs.open(backend, "flash.xml", "vod1");
        MediaPlayerService player = p.engine().getMediaPlayerService();
        assertEquals("10", ((TextView) p.view(R.id.seek_next_text)).getText().toString());

        long before = player.getCurrentTime();
        p.click(R.id.seek_next_button);
        PlayerJobs.await(() -> player.getCurrentTime() >= before + 10000 ? true : null);
        long after = player.getCurrentTime();
        assertTrue(before + " -> " + after, after >= before + 10000 && after < before + 12000);

        p.click(R.id.seek_prev_button);
        PlayerJobs.await(() -> player.getCurrentTime() < after - 5000 ? true : null);
        assertTrue(after + " -> " + player.getCurrentTime(), player.getCurrentTime() < after - 5000);
    }

    @Test
    public void goLiveSwitchReturnsToTheLiveEdge() throws Exception {
        PlayerJobs p = PlayerJobs.open(backend, "flash_live.xml", "live1");
        MediaPlayerService player = p.engine().getMediaPlayerService();
        TextView label = p.view(R.id.switchLiveStateLabel);
        assertTrue(p.shown(R.id.control_bar_live));

        player.seekTo(0L);
        PlayerJobs.await(() -> player.getStreamingType() == StreamingType.LIVE_ASYNC ? true : null);
        assertEquals("Go live", label.getText().toString());

        p.click(R.id.switchLiveState);
        PlayerJobs.await(() -> player.getStreamingType() == StreamingType.LIVE_SYNC ? true : null);
        assertEquals("LIVE", label.getText().toString());
    }

    @Test
    public void controlsHideByThemselvesAndComeBackOnTap() throws Exception {
        PlayerJobs p = PlayerJobs.open(backend, "flash.xml", "vod1");
        assertTrue(p.shown(R.id.controls_view));
        PlayerJobs.idleFor(BaseControlsView.Companion.getTIME_DELTA_HIDE() + 1000);
        assertFalse(p.shown(R.id.controls_view));

        PlayerJobs.tap(p.view(R.id.player_view));
        assertTrue(p.shown(R.id.controls_view));
    }

    @Test
    public void fullscreenToggleMaximizesAndMinimizes() throws Exception {
        PlayerJobs p = PlayerJobs.openEmbedded(backend, "flash.xml", "vod1");
        assertSame(PlayerSizes.EMBEDDED_WINDOWED, p.engine().getUiService().getPlayerSize());
        int container = p.fragment.getId();

        p.click(R.id.full_screen_toggle);
        PlayerJobs.await(() -> p.fragment.getId() == android.R.id.content ? true : null);
        assertEquals(android.R.id.content, p.fragment.getId());
        assertSame(PlayerSizes.EMBEDDED_FULLSCREEN, p.engine().getUiService().getPlayerSize());

        p.click(R.id.full_screen_toggle);
        PlayerJobs.await(() -> p.fragment.getId() == container ? true : null);
        assertEquals(container, p.fragment.getId());
        assertSame(PlayerSizes.EMBEDDED_WINDOWED, p.engine().getUiService().getPlayerSize());
    }

    @Test
    public void backClosesTheInnermostLayerFirst() throws Exception {
        PlayerJobs p = PlayerJobs.open(backend, "flash.xml", "vod1");
        assertNotNull(PlayerJobs.await(() -> p.shown(R.id.settings_button) ? true : null));
        p.click(R.id.settings_button);
        PlayerJobs.idleFor(1000);
        assertTrue(p.shown(R.id.settings_view));

        p.click(R.id.back_button);
        PlayerJobs.idleFor(1000);
        assertFalse(p.shown(R.id.settings_view));
        assertFalse(p.activity.isFinishing());

        p.click(R.id.back_button);
        assertNotNull(PlayerJobs.await(() -> p.activity.isFinishing() ? true : null));
    }
}
