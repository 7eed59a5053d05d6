/*
 * Each test opens DivaActivity through openPlayer without waiting for playback, because these
 * paths end before the player plays. It then polls the window's view tree with await until the
 * expected error text is shown. Two tests compare against the app's string resources rather than
 * literal text, and the unknown-video test also checks the media player's state.
 */
package com.renrovo.divaandroidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.renrovo.divaandroidlib.services.State;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** The rules the player's pipeline rests on: settings and video data. */
public class PlayerPipelineTest extends PlayerTestSupport {

    @Test
    public void settingsThatCannotBeLoadedShowTheSettingsError() throws Exception {
        // flash_absent.xml is expected to name settings that cannot be loaded, so the pipeline
        // stops at its first step.
        DivaActivity activity = openPlayer("flash_absent.xml", "vod1", "session-1");
        View root = activity.getWindow().getDecorView();
        assertNotNull(await(() -> findText(root, activity.getString(R.string.diva_error_settings))));
    }

    @Test
    public void settingsWithoutTranslationsEndBeforeTheVocabulary() throws Exception {
        // src/test/resources/backend/player/settings/v_48/mobile_notranslations.xml; the code maps
        // this case to the app's network error text
        DivaActivity activity = openPlayer("flash_notranslations.xml", "vod1", "session-1");
        View root = activity.getWindow().getDecorView();
        assertNotNull(await(() -> findText(root, activity.getString(R.string.diva_error_network))));
    }

    @Test
    public void unknownVideoShowsTheVideoDataError() throws Exception {
        // nosuchvideo is expected to be unknown to the video data, so the pipeline stops after
        // settings and vocabulary.
        DivaActivity activity = openPlayer("flash.xml", "nosuchvideo", "session-1");
        View root = activity.getWindow().getDecorView();
        assertNotNull(await(() -> findText(root, "This video is not available.")));
        // Besides the message, the player must still report State.NULL, so a failed video data
        // step must not start the media player.
        assertEquals(State.NULL, engine().mediaPlayerService.getState());
    }
}
