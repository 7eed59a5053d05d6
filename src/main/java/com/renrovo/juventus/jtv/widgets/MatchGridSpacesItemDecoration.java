/*
 * Spaces grid items from position 2 on and leaves positions 0 and 1 without offsets. Even
 * positions get a full left and a half right space; odd positions get the reverse.
 */
package com.renrovo.juventus.jtv.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MatchGridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mColumns;

    public MatchGridSpacesItemDecoration(int space, int columns) {
        this.mSpace = space;
        this.mColumns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        int totalItem = state.getItemCount();

        if (position > 1) {
            if (position % 2 == 0) {
                outRect.right = mSpace / 2;
                outRect.left = mSpace;
            } else {
                outRect.left = (outRect.right = mSpace) / 2;
            }

            outRect.top = mSpace / 2;

            // The last two positions get a full bottom space and all others a half: with 6 items,
            // positions 4 and 5 end with a full space.
            if (position >= totalItem - 2) {
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = mSpace / 2;
            }
        }
    }
}
