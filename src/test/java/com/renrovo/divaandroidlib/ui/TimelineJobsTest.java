package com.renrovo.divaandroidlib.ui;

import com.renrovo.divaandroidlib.PlayerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.models.DeepLinkType;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;


/**
 * Chapters, the alternate and the enhanced timeline, and highlights mode, all fed by the push data
 * of vod1 (event ev1: chapters at 0 s and 30 s; kick-off at 5 s and a goal at 10 s - 5 s for team
 * A, a card at 40 s - 2 s for team B).
 */
public class TimelineJobsTest extends PlayerTestSupport {

    private static void awaitNear(MediaPlayerService player, long ms) throws InterruptedException {
        await(() -> Math.abs(player.getCurrentTime() - ms) < 1500 ? true : null);
        assertTrue("at " + player.getCurrentTime() + ", not " + ms, Math.abs(player.getCurrentTime() - ms) < 1500);
    }

    /**
     * The timelines show the events of the current chapter (chapters TRIMMED) that playback has
     * reached (no spoilers): play into the second half, past the card (not to the end).
     */
    private void intoTheSecondHalf() throws InterruptedException {
        engine().getMediaPlayerService().seekTo(42000L);
        awaitNear(engine().getMediaPlayerService(), 42000);
        tap(view(R.id.player_view));
    }

    @Test
    public void chapterPickSeeksAndTheCurrentChapterFollows() throws Exception {
        open("flash.xml", "vod1");
        TextView opener = view(R.id.chapters_button);
        assertNotNull(await(() -> "First half".contentEquals(opener.getText()) ? true : null));

        click(view(R.id.chapters_button));
        idleFor(500);
        assertTrue(shown(R.id.control_chapters));
        View second = row(view(R.id.chapter_view_recycler), "Second half");
        assertNotNull(second);
        second.findViewById(R.id.chapter_wrapper).performClick();

        awaitNear(engine().getMediaPlayerService(), 30000);
        assertNotNull(await(() -> "Second half".contentEquals(opener.getText()) ? true : null));
        assertEquals("Second half", engine().getChaptersService().getCurrentChapter().getTitle());
    }

    @Test
    @Config(qualifiers = "land")
    public void alternateTimelinePickSeeksToTheEvent() throws Exception {
        open("flash_alternate.xml", "vod1");
        intoTheSecondHalf();
        assertNotNull(await(() -> shown(R.id.timeline_open_icon) ? true : null));
        click(view(R.id.timeline_open_icon));
        idleFor(1000);

        View card = await(() -> row(view(R.id.timeline_list), "Yellow card."));
        assertNotNull(card);
        card.performClick();
        awaitNear(engine().getMediaPlayerService(), 38000);
    }

    @Test
    @Config(qualifiers = "land")
    public void enhancedTimelinePickSeeksToTheEvent() throws Exception {
        open("flash.xml", "vod1");
        intoTheSecondHalf();
        View strip = view(R.id.enhanced_timeline_view_opponentB);
        assertNotNull(await(() -> strip.isShown() && find(strip, EnhancedTimelineItemView.class, null) != null ? true : null));
        find(strip, EnhancedTimelineItemView.class, null).performClick();
        idleFor(1000);
        assertTrue(shown(R.id.enhanced_timeline_detail));

        View card = await(() -> row(view(R.id.etd_list), "Yellow card."));
        assertNotNull(card);
        card.findViewById(R.id.etdr_content_container).performClick();
        awaitNear(engine().getMediaPlayerService(), 38000);
    }

    @Test
    public void highlightsModePlaysFromHighlightToHighlight() throws Exception {
        openWith("flash.xml", (a, url) -> DivaFragment.newInstance(a,
                EmbedMode.FULLSCREEN, url, "vod1", null, null, "settings error", "network error", new HashMap<>(),
                DeepLinkType.RELATIVE, null, "", "", null, false, new HashMap<>(), HighlightsMode.LONG_FILTER, a));
        MediaPlayerService player = engine().getMediaPlayerService();
        // kick-off and goal: 5 s to 25 s; then the card from 38 s
        assertTrue("starts at " + player.getCurrentTime(), player.getCurrentTime() >= 4000 && player.getCurrentTime() < 8000);
        for (int i = 0; i < 25 && player.getCurrentTime() < 26000; i++) idleFor(1000);
        awaitNear(player, 38000);

        // an editorial update refreshes the lists without refetching the highlights, and keeps them
        PushService push = engine().getPushService();
        List<PlayByPlay> timeline = push.getTimelineItems();
        assertFalse(timeline.isEmpty());
        push.dataRefresh(true);
        assertEquals(timeline, push.getTimelineItems());
    }
}
