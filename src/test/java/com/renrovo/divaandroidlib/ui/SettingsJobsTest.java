package com.renrovo.divaandroidlib.ui;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.renrovo.android.exoplayer2.text.Cue;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.models.DeepLinkType;
import com.renrovo.divaandroidlib.models.HDRType;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The settings panel: audio track, closed captions, HDR, open/close, and the wizard. */
public class SettingsJobsTest extends PlayerTestSupport {

    private static PlayerJobs openSettings(PlayerJobs p) throws InterruptedException {
        assertNotNull("settings button", PlayerJobs.await(() -> p.shown(R.id.settings_button) ? true : null));
        p.click(R.id.settings_button);
        PlayerJobs.idleFor(500);
        assertTrue(p.shown(R.id.settings_view));
        return p;
    }

    /** Clicks the row of a settings list whose text is the given one, through the adapter's own row view. */
    private static void pick(PlayerJobs p, int listId, String text) {
        ListView list = p.view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView t = firstText(row);
            if (t != null && text.contentEquals(t.getText())) {
                row.performClick();
                PlayerJobs.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static TextView firstText(android.view.View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void settingsPanelOpensAndCloses() throws Exception {
        PlayerJobs p = openSettings(PlayerJobs.open(backend, "flash.xml", "vod1"));
        p.click(R.id.settings_header_close_container);
        PlayerJobs.idleFor(1000);
        assertFalse(p.shown(R.id.settings_view));
    }

    @Test
    public void pickedAudioTrackIsKeptAndApplied() throws Exception {
        PlayerJobs p = openSettings(PlayerJobs.open(backend, "flash.xml", "vod1"));
        pick(p, R.id.settings_audio_list, "Italiano");

        assertEquals("italian", RuntimeEnvironment.getApplication().getSharedPreferences("divapreferences", Context.MODE_PRIVATE)
                .getString("preferredAudioTrackName", null));
        assertEquals("italian", p.engine().getMediaPlayerService().getBasicPlayer().getAudioTrack());
    }

    @Test
    public void pickedCaptionsReachThePlayerAndCuesAreDrawn() throws Exception {
        PlayerJobs p = openSettings(PlayerJobs.open(backend, "flash.xml", "vod1"));
        pick(p, R.id.settings_cc_list, "English");
        assertEquals("en", p.engine().getMediaPlayerService().getBasicPlayer().getCcTrackSelected());

        SubtitleView subtitles = p.view(R.id.subtitle_view);
        subtitles.getTextOutput().onCues(Collections.singletonList(new Cue("Hello")));
        Field cues = com.renrovo.android.exoplayer2.ui.SubtitleView.class.getDeclaredField("cues");
        cues.setAccessible(true);
        List<?> drawn = (List<?>) cues.get(p.view(R.id.exo_subtitles));
        assertEquals(1, drawn.size());
        assertTrue(subtitles.isShown());
    }

    @Test
    public void hdrSwitchChangesTheSource() throws Exception {
        PlayerJobs p = openSettings(PlayerJobs.openWith(backend, "flash.xml", (a, url) -> DivaFragment.newInstance(a,
                EmbedMode.FULLSCREEN, url, "vod1", null, null, "settings error", "network error", new HashMap<>(),
                DeepLinkType.RELATIVE, null, "", "", null, true, a)));
        assertSame(HDRType.hdr10, p.engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType());
        assertTrue(p.shown(R.id.settings_hdr_container));
        SwitchCompat hdr = p.view(R.id.settings_hdr_switch);
        assertTrue(hdr.isChecked());

        hdr.performClick();
        PlayerJobs.await(() -> p.engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType() == HDRType.none ? true : null);
        assertSame(HDRType.none, p.engine().getVideoDataService().getVideoData().getPreferredVideoSource().getHdrType());
        assertFalse(p.engine().getUiService().getHdrEnabled());
    }

    @Test
    @Config(qualifiers = "land")
    public void wizardOpensWhenDueAndFromTheHelpEntry() throws Exception {
        PlayerJobs p = PlayerJobs.open(backend, "flash.xml", "vod1");
        assertNotNull("wizard", PlayerJobs.await(() -> p.shown(R.id.wizard_view) ? true : null));
        PlayerJobs.tap(p.view(R.id.wizard_view));
        PlayerJobs.idleFor(1000);
        assertFalse(p.shown(R.id.wizard_view));

        openSettings(p);
        p.click(R.id.settings_wizard_container);
        PlayerJobs.idleFor(1000);
        assertTrue(p.shown(R.id.wizard_view));
        assertFalse(p.shown(R.id.settings_view));
    }
}
