/*
 * Opens the channel screen, as the phone or the tablet class, with a channel item and checks the
 * list it builds from the backend's channel content. The list holds category header rows with item
 * rows under them, in one column on a phone and three on a tablet. showChannel waits for a known
 * item and returns the RecyclerView, and the tests get the activity back through the list's
 * context.
 */
package com.renrovo.juventus.jtv.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.videolist.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Browse a channel: the first section's items under category headers, 1 column on phone, 3 on tablet. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends BrowseTestBase {

    private RecyclerView showChannel(Class<? extends Activity> cls) throws Exception {
        Item channel = item("Channel", "d3:actions:channels:list", "/content/channel");
        Activity activity = Robolectric.buildActivity(cls, intent(cls, channel)).setup().get();
        // Rows exist only once the content arrives, so the wait comes before the list is returned.
        assertNotNull("channel not shown", await(() -> findText(activity, "Morning show")));
        return activity.findViewById(R.id.rv);
    }

    @Test
    public void channelShowsItsItemsUnderCategoryHeadersInOneColumnAndOpensAnItem() throws Exception {
        RecyclerView rv = showChannel(ChannelActivity.class);
        Activity activity = (Activity) rv.getContext();

        assertEquals("Channel", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // Five rows in all, headers and items together; row 0 is the "Shows" header.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Shows", ((TextView) rv.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        // Row 1 is "Morning show"; clicking its selector starts the video list with that item as
        // the serializable "item" extra.
        click(rv.getChildAt(1).findViewById(R.id.selector));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Morning show", ((Item) next.getSerializableExtra("item")).title);
        // Position 4 is the last row; scrolling lays it out so the second header and its item can
        // be found.
        scrollTo(rv, 4);
        assertNotNull(findText(activity, "From the archive"));
        assertNotNull(findText(activity, "Archive"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletChannelHasThreeColumnsUnderFullWidthHeaders() throws Exception {
        RecyclerView rv = showChannel(ChannelTabletActivity.class);

        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Rows 1 and 2 share a top, so they sit side by side; the header at row 0 is over twice a
        // tile's width, so it spans the row.
        assertEquals(rv.getChildAt(1).getTop(), rv.getChildAt(2).getTop());
        assertTrue(rv.getChildAt(0).getWidth() > 2 * rv.getChildAt(1).getWidth());
    }
}
