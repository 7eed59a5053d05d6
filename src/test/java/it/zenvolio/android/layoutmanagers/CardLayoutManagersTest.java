/*
 * Lays out a RecyclerView with each card layout manager at a fixed 1000 by 500 size and counts the
 * children each layout pass produces. Cards is an adapter whose size is just its count field.
 * layOut attaches the manager and adapter on its first call only; every call then sets the new
 * count and measures and lays out again. Successive calls within one test therefore reuse one list
 * and one manager.
 */
package it.zenvolio.android.layoutmanagers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card stacks lay out their cards, follow the data set as it shrinks and empty with it. */
@RunWith(RobolectricTestRunner.class)
public class CardLayoutManagersTest {

    /**
     * Binds nothing and wraps an empty View, because only the number of laid-out children is
     * checked.
     */
    private static class Cards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private final Cards cards = new Cards();
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    private int layOut(RecyclerView.LayoutManager manager, int count) {
        // Attaches only once, so later calls in a test keep the same manager. Each test gets its
        // own list because JUnit makes a new instance per test.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(manager);
            list.setAdapter(cards);
        }
        cards.count = count;
        // Without this notification the next layout pass would not pick up the new count.
        cards.notifyDataSetChanged();
        // EXACTLY specs give the list a fixed 1000x500 size with no window, and layout() then runs
        // the manager's layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        return list.getChildCount();
    }

    @Test
    public void theCardStackShowsItsVisibleCardsFollowsAShrinkAfterScrollingAndEmpties() {
        CardLayoutManager manager = new CardLayoutManager(3, 20);
        // With 5 items and 3 as the first constructor argument, one pass yields 3 children.
        assertEquals(3, layOut(manager, 5));
        // Two 1000-pixel horizontal scrolls move the stack along before the data set shrinks to 1,
        // and that single card must still be laid out.
        list.scrollBy(1000, 0);
        list.scrollBy(1000, 0);

        assertEquals(1, layOut(manager, 1));
        assertEquals(0, layOut(manager, 0));
    }

    @Test
    public void theInfiniteStackLaysOutFewerItemsThanSlotsAndEmpties() {
        InfiniteCardLayoutManager manager = new InfiniteCardLayoutManager(3, 20);
        // Same arguments, yet the infinite stack lays out 4 children for 5 items. With 2 items it
        // lays out just those 2.
        assertEquals(4, layOut(manager, 5));
        assertEquals(2, layOut(manager, 2));
        assertEquals(0, layOut(manager, 0));
    }
}
