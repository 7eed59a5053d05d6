package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divaandroidlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The videoLists tabs list the MRSS feeds' videos and streams; a pick switches the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoListJobsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The row showing text in any list under root. */
    private static View rowIn(View root, String text) {
        if (root instanceof RecyclerView || root instanceof ListView) return PlayerJobs.row(root, text);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = rowIn(((ViewGroup) root).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private static void pick(PlayerJobs p, String tab, String title, String videoId) throws Exception {
        View tabs = p.view(R.id.tab_widget);
        View overlay = p.view(R.id.custom_overlay);
        assertNotNull(tab, PlayerJobs.await(() -> PlayerJobs.find(tabs, TextView.class, tab)));
        PlayerJobs.find(tabs, TextView.class, tab).performClick();
        View row = PlayerJobs.await(() -> rowIn(overlay, title));
        assertNotNull(title, row);
        row.performClick();
        assertNotNull("switched to " + videoId, PlayerJobs.await(() ->
                videoId.equals(p.engine().getVideoDataService().getVideoData().getVideoId()) ? true : null));
    }

    @Test
    public void relatedVideoPickSwitchesTheVideo() throws Exception {
        pick(PlayerJobs.open(backend, "flash_live.xml", "live1"), "Related", "Match replay", "vod1");
    }

    @Test
    public void multistreamPickSwitchesTheStream() throws Exception {
        pick(PlayerJobs.open(backend, "flash_live.xml", "live1"), "Other matches", "Other live match", "live2");
    }
}
