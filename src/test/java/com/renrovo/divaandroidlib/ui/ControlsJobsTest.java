/*
 * Each test opens a player and drives its controls as a user would. click and tap idle the main
 * looper afterwards so posted work runs, and idleFor moves the looper clock to fire delayed hides.
 * Seeks and live switches finish later, so results are polled with await before being asserted.
 * await returns null on timeout instead of failing, which is why the waits are followed by
 * explicit asserts. The fullscreen test builds an embedded fragment through openWith instead of
 * opening the fullscreen activity.
 */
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
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;


/** The player's controls: skip, go live, show/hide, fullscreen and minimize, back. */
public class ControlsJobsTest extends PlayerTestSupport {

    @Test
    public void skipButtonsSeekByTheConfiguredSeconds() throws Exception {
        open("flash.xml", "vod1");
        MediaPlayerService player = engine().getMediaPlayerService();
        // The label shows the skip size from the settings; the seek checks below expect the same
        // 10 s as 10000 ms.
        assertEquals("10", ((TextView) view(R.id.seek_next_text)).getText().toString());

        long before = player.getCurrentTime();
        click(view(R.id.seek_next_button));
        await(() -> player.getCurrentTime() >= before + 10000 ? true : null);
        long after = player.getCurrentTime();
        // The jump leaves up to 2 s of slack for playback that went on around the seek. For
        // example, before at 5000 accepts an after from 15000 to 11999 above it, that is up to
        // 16999.
        assertTrue(before + " -> " + after, after >= before + 10000 && after < before + 12000);

        click(view(R.id.seek_prev_button));
        // Skipping back from after is checked only to land below after minus 5000; the margin
        // absorbs the playback that continues during the wait.
        await(() -> player.getCurrentTime() < after - 5000 ? true : null);
        assertTrue(after + " -> " + player.getCurrentTime(), player.getCurrentTime() < after - 5000);
    }

    @Test
    public void goLiveSwitchReturnsToTheLiveEdge() throws Exception {
        open("flash_live.xml", "live1");
        MediaPlayerService player = engine().getMediaPlayerService();
        TextView label = view(R.id.switchLiveStateLabel);
        assertTrue(shown(R.id.control_bar_live));

        // Seeking to the start of the live window takes the player off the edge, which it reports
        // as LIVE_ASYNC with the Go live label.
        player.seekTo(0L);
        await(() -> player.getStreamingType() == StreamingType.LIVE_ASYNC ? true : null);
        assertEquals("Go live", label.getText().toString());

        // The switch returns to the edge, so the type goes back to LIVE_SYNC and the label back to
        // LIVE.
        click(view(R.id.switchLiveState));
        await(() -> player.getStreamingType() == StreamingType.LIVE_SYNC ? true : null);
        assertEquals("LIVE", label.getText().toString());
    }

    @Test
    public void controlsHideByThemselvesAndComeBackOnTap() throws Exception {
        open("flash.xml", "vod1");
        assertTrue(shown(R.id.controls_view));
        // TIME_DELTA_HIDE plus one more second on the looper clock makes sure the hide timer has
        // fired.
        idleFor(BaseControlsView.Companion.getTIME_DELTA_HIDE() + 1000);
        assertFalse(shown(R.id.controls_view));

        // A tap sends real down and up touch events, not a click, and the player view reacts by
        // showing the controls again.
        tap(view(R.id.player_view));
        assertTrue(shown(R.id.controls_view));
    }

    @Test
    public void fullscreenToggleMaximizesAndMinimizes() throws Exception {
        // No user or token are passed, unlike the other tests, and the activity is given in the
        // listener's position.
        openWith("flash.xml", (a, url) -> DivaFragment.newInstance(a, EmbedMode.EMBEDDED, url, "vod1", null, null,
                "settings error", "network error", null, null, a));
        assertSame(PlayerSizes.EMBEDDED_WINDOWED, engine().getUiService().getPlayerSize());
        // The starting container id is kept so the test can check that minimizing returns the
        // fragment to it.
        int container = fragment.getId();

        click(view(R.id.full_screen_toggle));
        // Maximizing moves the fragment into android.R.id.content, so its id changes to that one.
        await(() -> fragment.getId() == android.R.id.content ? true : null);
        assertEquals(android.R.id.content, fragment.getId());
        assertSame(PlayerSizes.EMBEDDED_FULLSCREEN, engine().getUiService().getPlayerSize());

        click(view(R.id.full_screen_toggle));
        await(() -> fragment.getId() == container ? true : null);
        assertEquals(container, fragment.getId());
        assertSame(PlayerSizes.EMBEDDED_WINDOWED, engine().getUiService().getPlayerSize());
    }

    @Test
    public void backClosesTheInnermostLayerFirst() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        // The settings button may show only after playback starts, so it is waited for before the
        // click.
        assertNotNull(await(() -> shown(R.id.settings_button) ? true : null));
        click(view(R.id.settings_button));
        idleFor(1000);
        assertTrue(shown(R.id.settings_view));

        // With the settings view open, back only closes that view and the activity stays.
        click(view(R.id.back_button));
        idleFor(1000);
        assertFalse(shown(R.id.settings_view));
        assertFalse(activity.isFinishing());

        // With no layer left to close, back finishes the activity.
        click(view(R.id.back_button));
        assertNotNull(await(() -> activity.isFinishing() ? true : null));
    }
}
