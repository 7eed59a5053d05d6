/*
 * Opens the video list for an item pointing at /content/videos and checks its layout. The list has
 * five adapter rows in a two-column grid, with row 0 the Latest videos header and rows 1 and 2
 * side by side. Tapping a video starts the description screen. Rows further down are reached with
 * scrollTo before their texts are looked up.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse a video list: the first section, a header per category. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends BrowseTestBase {

    @Test
    public void videoListShowsItsVideosUnderCategoryHeadersAndOpensAVideo() throws Exception {
        Item videos = item("Videos", "d3:actions:video:list", "/content/videos");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent(VideoListActivity.class, videos)).setup().get();

        // Waits for a known title before reading the list, because its rows only appear after the
        // content arrives.
        assertNotNull("videos not shown", await(() -> findText(activity, "Interview")));
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // Five adapter positions in all, header rows included.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Latest videos", ((TextView) rv.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Equal tops for rows 1 and 2 mean they share one grid line, one per span.
        assertEquals(rv.getChildAt(1).getTop(), rv.getChildAt(2).getTop());

        click(rv.getChildAt(1).findViewById(R.id.selector));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDescriptionActivity.class.getName(), next.getComponent().getClassName());
        // Position 4 may be off-screen in the list, so it is scrolled into view before its texts
        // are searched.
        scrollTo(rv, 4);
        assertNotNull(findText(activity, "Goals"));
        assertNotNull(findText(activity, "Goal of the month"));
    }
}
