/*
 * Spaces grid items so that outer edges get a full space and gaps between neighbours get two
 * halves. The first and last columns and rows are found from each item's 1-based position.
 */
package com.renrovo.juventus.jtv.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int columns;

    public GridSpacesItemDecoration(int space, int columns) {
        this.space = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int totalItem = state.getItemCount();

        //number of elements on the last row
        int mod = (int) (totalItem / (double) columns - (totalItem / (double) columns) % 1)*columns;
        // The line above floors total/columns and multiplies back: 7 items in 3 columns give 6, so
        // the last row holds 7 - 6 = 1 item. With 6 items the difference is 0, so the last row is
        // a full 3.
        int relatPosition = totalItem - mod == 0 ? columns : totalItem - mod;

        int transPosition = position+ 1;
        if (transPosition % columns == 1) {
            outRect.left =  space ;
            outRect.right = space / 2;

        } else if (transPosition % columns == 0) {
            // With one column every position lands here, which gives both sides a full space.
            outRect.left = (outRect.right = space) / (columns == 1 ? 1 : 2);
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }

        if (transPosition <= columns) {
            outRect.bottom = (outRect.top = space) / 2;
        } else if(transPosition >  totalItem - relatPosition){
                outRect.top = space / 2;
                outRect.bottom = space;
         }else{

            outRect.top = space / 2;
            outRect.bottom = space / 2;
        }
    }
}
