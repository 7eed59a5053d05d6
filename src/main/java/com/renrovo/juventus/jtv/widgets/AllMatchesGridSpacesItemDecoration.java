/*
 * Adds horizontal spacing to grid items whose MatchAdapter view type is 1: their left and right
 * offsets both equal space, while every other view type keeps zero offsets.
 */
package com.renrovo.juventus.jtv.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchAdapter;

public class AllMatchesGridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isTablet;


    public AllMatchesGridSpacesItemDecoration(int space, boolean isTablet) {
        this.space = space;
        this.isTablet = isTablet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // The adapter must be a MatchAdapter, otherwise this cast throws.
        int itemtype = ((MatchAdapter) parent.getAdapter()).getItemViewType(position);

        if( itemtype == 1) {
            outRect.left = outRect.right =  space;
        }
    }
}
