/*
 * Opens a match's detail against two backend contents, one with sections and one without. The
 * first test checks the top row with its title and play button, a header, the two-column grid and
 * the last rows after scrolling. The second checks that an empty detail still sizes its header
 * image and shows no rows.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A match's detail: the top item with play, then category headers over a two-column grid. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest extends BrowseTestBase {

    @Test
    public void matchDetailShowsTheTopItemWithPlayThenHeadersOverTwoColumns() throws Exception {
        Item match = item("Juventus - Roma", "d3:actions:match:detail", "/content/match_detail");
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent(MatchDetailActivity.class, match)).setup().get();

        // Waits for an item row, so the top row and the headers are laid out before they are read.
        assertNotNull("match not shown", await(() -> findText(activity, "First half")));
        RecyclerView rv = activity.findViewById(R.id.rv);
        View top = rv.getChildAt(0);
        assertEquals("Juventus - Roma", ((TextView) top.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.play_btn).getVisibility());
        assertEquals("Juventus - Roma", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals("Halves", ((TextView) rv.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Rows 2 and 3 share a top and row 2 lies left of row 3, so they form one grid row.
        assertEquals(rv.getChildAt(2).getTop(), rv.getChildAt(3).getTop());
        assertTrue(rv.getChildAt(2).getLeft() < rv.getChildAt(3).getLeft());
        // 1 top + 2 headers + 4 items, padded with a blank tile to an even count
        assertEquals(8, rv.getAdapter().getItemCount());
        // Position 7 is the last, the padding tile; scrolling there lays out the rows of the
        // second section.
        scrollTo(rv, 7);
        assertNotNull(findText(activity, "Highlights"));
        assertNotNull(findText(activity, "Post-match interview"));
    }

    @Test
    public void aMatchDetailWithNoSectionsShowsNoRows() throws Exception {
        Item match = item("Juventus - Roma", "d3:actions:match:detail", "/content/match_detail_empty");
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent(MatchDetailActivity.class, match)).setup().get();
        // The header image reaches this height once the empty content is shown, and the wait uses
        // that as its sign the load finished.
        int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.match_detail_header_height);

        assertNotNull("list not shown", await(() -> activity.findViewById(R.id.scrollable_iv).getLayoutParams().height == headerHeight ? true : null));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
