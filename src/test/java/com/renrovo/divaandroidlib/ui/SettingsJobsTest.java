/*
 * Opens the player, brings up the settings panel by tapping the player and then its settings
 * button, and checks what each setting does: the audio pick stored in shared preferences and
 * applied, captions selected with the subtitle view shown, the HDR switch changing the preferred
 * source, and the wizard. Fixed idle times after clicks let animations on the main clock end
 * before visibility is read. The HDR test builds its fragment itself through openWith, passing the
 * full argument list.
 */
package com.renrovo.divaandroidlib.ui;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.models.DeepLinkType;
import com.renrovo.divaandroidlib.models.HDRType;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The settings panel: audio track, closed captions, HDR, open/close, and the wizard. */
public class SettingsJobsTest extends PlayerTestSupport {

    private void openSettings() throws InterruptedException {
        // the controls hide by themselves after 3 s of the main clock (and may be fading out now); a tap on the
        // player shows them and restarts that time
        tap(view(R.id.player_view));
        assertNotNull("settings button", await(() -> shown(R.id.settings_button) ? true : null));
        click(view(R.id.settings_button));
        // 500 ms lets the panel finish opening before its visibility is asserted.
        idleFor(500);
        assertTrue(shown(R.id.settings_view));
    }

    /** Clicks the row of a settings list that shows text, through the adapter's own row view. */
    private void pick(int listId, String text) {
        // row returns the adapter's own row view, so the click reaches that row's listener; the
        // 100 ms idle lets the choice apply before the caller checks it.
        row(view(listId), text).performClick();
        idleFor(100);
    }

    @Test
    public void settingsPanelOpensAndCloses() throws Exception {
        open("flash.xml", "vod1");
        openSettings();
        // The close container hides the panel; 1000 ms covers the hiding.
        click(view(R.id.settings_header_close_container));
        idleFor(1000);
        assertFalse(shown(R.id.settings_view));
    }

    @Test
    public void pickedAudioTrackIsKeptAndApplied() throws Exception {
        open("flash.xml", "vod1");
        openSettings();
        pick(R.id.settings_audio_list, "Italiano");

        // The label shown is Italiano, but the value stored under preferredAudioTrackName in the
        // private divapreferences file, and passed to the player, is italian.
        assertEquals("italian", RuntimeEnvironment.getApplication().getSharedPreferences("divapreferences", Context.MODE_PRIVATE)
                .getString("preferredAudioTrackName", null));
        assertEquals("italian", engine().getMediaPlayerService().getBasicPlayer().getAudioTrack());
    }

    @Test
    public void pickedCaptionsReachThePlayer() throws Exception {
        open("flash.xml", "vod1");
        openSettings();
        pick(R.id.settings_cc_list, "English");
        // The English row selects the caption track en in the player, and the subtitle view
        // becomes visible.
        assertEquals("en", engine().getMediaPlayerService().getBasicPlayer().getCcTrackSelected());
        assertTrue(shown(R.id.subtitle_view));
    }

    @Test
    public void hdrSwitchChangesTheSource() throws Exception {
        // The fragment is built here so every argument can be set; with these, the preferred
        // source starts as hdr10 and the HDR switch as checked.
        openWith("flash.xml", (a, url) -> DivaFragment.newInstance(a,
                EmbedMode.FULLSCREEN, url, "vod1", null, null, "settings error", "network error", new HashMap<>(),
                DeepLinkType.RELATIVE, null, "", "", null, true, a));
        openSettings();
        assertSame(HDRType.hdr10, engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType());
        assertTrue(shown(R.id.settings_hdr_container));
        SwitchCompat hdr = view(R.id.settings_hdr_switch);
        assertTrue(hdr.isChecked());

        hdr.performClick();
        // Turning the switch off changes the source to none asynchronously; after the wait the
        // change is asserted, and the UI service's HDR flag must be off.
        await(() -> engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType() == HDRType.none ? true : null);
        assertSame(HDRType.none, engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType());
        assertFalse(engine().getUiService().getHdrEnabled());
    }

    @Test
    @Config(qualifiers = "land")
    public void wizardOpensWhenDueAndFromTheHelpEntry() throws Exception {
        open("flash.xml", "vod1");
        // In landscape the wizard shows by itself after opening, and a tap on it closes it.
        assertNotNull("wizard", await(() -> shown(R.id.wizard_view) ? true : null));
        tap(view(R.id.wizard_view));
        idleFor(1000);
        assertFalse(shown(R.id.wizard_view));

        openSettings();
        // Opening the wizard from the settings entry also closes the settings panel.
        click(view(R.id.settings_wizard_container));
        idleFor(1000);
        assertTrue(shown(R.id.wizard_view));
        assertFalse(shown(R.id.settings_view));
    }
}
