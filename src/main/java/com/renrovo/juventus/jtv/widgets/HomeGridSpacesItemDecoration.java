/*
 * Gives home list items a left offset of space for view types 0, 1 and 2, and for type 3 only on
 * non-tablet layouts. Any other type, and every top, right and bottom offset, stays zero.
 */
package com.renrovo.juventus.jtv.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.ui.home.HomeAdapter;

public class HomeGridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isTablet;


    public HomeGridSpacesItemDecoration(int space, boolean isTablet) {
        this.space = space;
        this.isTablet = isTablet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // The adapter must be a HomeAdapter, otherwise this cast throws.
        int itemtype = ((HomeAdapter) parent.getAdapter()).getItemViewType(position);

        switch (itemtype) {
            case 0: outRect.left =  space; break;
            case 1: outRect.left = space; break;
            case 2: outRect.left = space; break;
            case 3: {
                            if (!isTablet) {
                                outRect.left =  space ;
                            }
                        }
                 break;
        }
    }
}
