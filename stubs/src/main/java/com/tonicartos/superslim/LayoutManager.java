// Stand-in for SuperSLiM's sectioned layout manager: hands the layout on to RecyclerView's own GridLayoutManager.
// The column count comes from the grid params (a.a_2) the adapter binds; a section's header, the item that sits at
// its section's first position, spans the full width, and the other items fill the columns.
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends GridLayoutManager {
    /** Section params: the position of the section's first item (its header) and the section layout id. */
    public static class c_2 extends GridLayoutManager.LayoutParams {
        int firstPosition = -1;
        int slm;

        public c_2(int width, int height) { super(width, height); }
        public c_2(Context c, AttributeSet attrs) { super(c, attrs); }
        public c_2(ViewGroup.MarginLayoutParams source) { super(source); }
        public c_2(ViewGroup.LayoutParams source) { super(source); }

        /** Sets the section's first position. */
        public void a(int firstPosition) { this.firstPosition = firstPosition; }
        /** Sets the section layout id (a.g for the grid). */
        public void b(int slm) { this.slm = slm; }
    }

    /** View type -> whether its items are section headers; filled by reading bound items' params. */
    private final SparseBooleanArray headerTypes = new SparseBooleanArray();
    private RecyclerView recyclerView;

    public LayoutManager(Context context) {
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override public int getSpanSize(int position) { return isHeader(position) ? getSpanCount() : 1; }
        });
    }

    private boolean isHeader(int position) {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return adapter != null && position < adapter.getItemCount() && headerTypes.get(adapter.getItemViewType(position));
    }

    @Override public void onAttachedToWindow(RecyclerView view) { super.onAttachedToWindow(view); recyclerView = view; }
    @Override public void onItemsChanged(RecyclerView view) { super.onItemsChanged(view); headerTypes.clear(); }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        headerTypes.clear();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!state.isPreLayout()) readSections(recycler, state.getItemCount());
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Binds up to two items of each view type not seen yet and reads their params: a type whose items sit at their own
     * section's first position is a header type; the column count is the one the params ask for.
     */
    private void readSections(RecyclerView.Recycler recycler, int count) {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (adapter == null) return;
        SparseBooleanArray atFirst = new SparseBooleanArray(), probedTwice = new SparseBooleanArray();
        int columns = 0;
        for (int p = 0; p < count; p++) {
            int type = adapter.getItemViewType(p);
            if (headerTypes.indexOfKey(type) >= 0 || probedTwice.get(type)) continue;
            View child = recycler.getViewForPosition(p);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            boolean first = lp instanceof c_2 && ((c_2) lp).firstPosition == p;
            if (lp instanceof a.a_2 && ((a.a_2) lp).numColumns > 0) columns = ((a.a_2) lp).numColumns;
            recycler.recycleView(child);
            if (atFirst.indexOfKey(type) >= 0) { probedTwice.put(type, true); first &= atFirst.get(type); }
            atFirst.put(type, first);
        }
        for (int i = 0; i < atFirst.size(); i++) headerTypes.put(atFirst.keyAt(i), atFirst.valueAt(i));
        if (columns > 0) setSpanCount(columns);
        getSpanSizeLookup().invalidateSpanIndexCache();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new c_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) { return new c_2(c, attrs); }
    @Override public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) { return a.a_2.a(lp); }
    @Override public boolean checkLayoutParams(RecyclerView.LayoutParams lp) { return lp instanceof c_2; }
}
