/*
 * Opens the live1 player, clicks a tab of the tab widget by its text, then clicks a row in the
 * list the overlay shows and waits for the engine to switch to the expected video id. rowIn
 * searches the view tree depth first and stops at each RecyclerView or ListView it meets, asking
 * that list for the row.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;

import org.junit.Test;

/** The videoLists tabs list the MRSS feeds' videos and streams; a pick switches the video. */
public class VideoListJobsTest extends PlayerTestSupport {

    /** The row showing text in any list under root. */
    private static View rowIn(View root, String text) {
        // A list is handed to row and not searched further, so a list lacking the text ends its
        // branch with null and the search moves to the next sibling.
        if (root instanceof RecyclerView || root instanceof ListView) return row(root, text);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = rowIn(((ViewGroup) root).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private void pick(String tab, String title, String videoId) throws Exception {
        open("flash_live.xml", "live1");
        View tabs = view(R.id.tab_widget);
        View overlay = view(R.id.custom_overlay);
        assertNotNull(tab, await(() -> find(tabs, TextView.class, tab)));
        find(tabs, TextView.class, tab).performClick();
        // The list fills after the tab click, so the row is awaited.
        View row = await(() -> rowIn(overlay, title));
        assertNotNull(title, row);
        row.performClick();
        assertNotNull("switched to " + videoId, await(() ->
                videoId.equals(engine().getVideoDataService().getVideoData().getVideoId()) ? true : null));
    }

    @Test
    public void relatedVideoPickSwitchesTheVideo() throws Exception {
        // From live1, the Related tab must switch to vod1 and the Other matches tab to live2.
        pick("Related", "Match replay", "vod1");
    }

    @Test
    public void multistreamPickSwitchesTheStream() throws Exception {
        pick("Other matches", "Other live match", "live2");
    }
}
