/*
 * Opens the player and checks features fed by push data: the score title and play-by-play rows,
 * overlay tabs that load pages into web views, the landscape X-ray web view, the alert card that
 * switches between two live streams, the error popup, and a dialog opened by ten taps on the
 * title. Each test polls with await, whose lambdas return null until the awaited state appears,
 * and reaches views through the shared support class's helpers. The loaded helper walks the view
 * tree depth first to find a web view by the URL it last loaded.
 */
package com.renrovo.divaandroidlib.ui;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/** Push engine (play-by-play, score, commentary, overlay tabs, X-ray), alerts, the error view and the library info. */
public class PushJobsTest extends PlayerTestSupport {

    /** The web view under root that last loaded a URL containing part. */
    private static WebView loaded(View root, String part) {
        // A web view counts only if its Robolectric shadow recorded a last loaded URL containing
        // part; before any load the URL is null and the result is null.
        if (root instanceof WebView) {
            String url = shadowOf((WebView) root).getLastLoadedUrl();
            return url != null && url.contains(part) ? (WebView) root : null;
        }
        // Groups are searched child by child in order and the first match wins; any other kind of
        // view gives null.
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView w = loaded(((android.view.ViewGroup) root).getChildAt(i), part);
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void playByPlayScoreAndCommentaryPick() throws Exception {
        open("flash.xml", "vod1");
        MediaPlayerService player = engine().getMediaPlayerService();
        // The play-by-play list fills asynchronously, so the title is read only once the push
        // service has items.
        assertNotNull("play-by-play", await(() -> engine().getPushService().getTimelineItems().isEmpty() ? null : true));
        TextView title = view(R.id.port_title);
        assertEquals("HOM 0 - 0 AWY", title.getText().toString());
        // Seeking to 25 s must turn the title into 1 - 0, so the score shown depends on the play
        // position.
        player.seekTo(25000L);
        assertNotNull(await(() -> "HOM 1 - 0 AWY".contentEquals(title.getText()) ? true : null));

        View overlay = view(R.id.custom_overlay);
        // The overlay's list may not exist yet, so the lookup yields null until a ListView is
        // found that holds the row.
        View row = await(() -> {
            ListView l = find(overlay, ListView.class, null);
            return l == null ? null : row(l, "Great save by the away keeper.");
        });
        assertNotNull(row);
        row.performClick();
        // Clicking the commentary row should seek to about 20 s; the 1500 ms tolerance accepts any
        // time strictly between 18500 and 21500.
        await(() -> Math.abs(player.getCurrentTime() - 20000) < 1500 ? true : null);
        // The wait's result is ignored and the check is repeated as an assertion, so a failure
        // reports the actual time.
        assertTrue("at " + player.getCurrentTime(), Math.abs(player.getCurrentTime() - 20000) < 1500);
    }

    @Test
    public void dataAndCustomOverlayTabsLoadTheirPages() throws Exception {
        open("flash.xml", "vod1");
        View tabs = view(R.id.tab_widget);
        View overlay = view(R.id.custom_overlay);

        // The Stats tab is awaited before the click because it appears only after loading.
        await(() -> find(tabs, TextView.class, "Stats"));
        find(tabs, TextView.class, "Stats").performClick();
        // Stats loads a rendered page and Line-up a custom one; each is searched anywhere under
        // the overlay.
        assertNotNull("stats page", await(() -> loaded(overlay, "/player/overlays/render/stats.html")));

        find(tabs, TextView.class, "Line-up").performClick();
        assertNotNull("line-up page", await(() -> loaded(overlay, "/player/overlays/custom/lineup.html")));
    }

    @Test
    @Config(qualifiers = "land")
    public void xRayOverlayShowsInLandscapeFullscreen() throws Exception {
        open("flash.xml", "vod1");
        View xRay = view(R.id.x_ray_webview);
        assertNotNull("x-ray page", await(() -> xRay.getVisibility() == View.VISIBLE ? loaded(xRay, "/player/overlays/render/xray.html") : null));
    }

    @Test
    public void alertSwitchesToTheOtherLiveAndBack() throws Exception {
        open("flash_live.xml", "live1");
        View card = view(R.id.alert_view);
        // A bottom edge at 0 or above means the card starts wholly above the player's top, before
        // it slides down.
        assertTrue("the alert card is laid out above the player", card.getBottom() <= 0);
        TextView title = view(R.id.alert_title);
        assertNotNull(await(() -> "Goal in the other match!".contentEquals(title.getText()) ? true : null));
        assertNotNull("the alert comes down", await(() -> card.getY() == 0));

        // Opening the alert switches the engine to live2; once it plays, the same card offers the
        // way back to live1.
        click(view(R.id.alert_open));
        assertNotNull(await(() -> "live2".equals(engine().getVideoDataService().getVideoData().getVideoId()) ? true : null));
        awaitState(com.renrovo.divaandroidlib.services.State.PLAYING);

        assertNotNull(await(() -> "Back to your video".contentEquals(title.getText()) ? true : null));
        click(view(R.id.alert_open));
        assertNotNull(await(() -> "live1".equals(engine().getVideoDataService().getVideoData().getVideoId()) ? true : null));
    }

    @Test
    public void errorShowsAndIsAcknowledged() throws Exception {
        // The id missing is expected to fail loading and bring up the error popup with a non-empty
        // message.
        openPlayer("flash.xml", "missing", "session-1");
        assertNotNull("error view", await(() -> shown(R.id.error_popup) ? true : null));
        assertFalse(((TextView) view(R.id.message)).getText().toString().isEmpty());

        // The popup's button hides it at once, so no wait precedes the check.
        click(view(R.id.button));
        assertFalse(shown(R.id.error_popup));
    }

    @Test
    public void tenQuickTapsShowTheLibraryInfo() throws Exception {
        open("flash.xml", "vod1");
        // Ten clicks with no idle time between them count as quick taps; the dialog is then read
        // through Robolectric's shadow.
        for (int i = 0; i < 10; i++) view(R.id.title_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Diva: 4.8.1"));
    }
}
