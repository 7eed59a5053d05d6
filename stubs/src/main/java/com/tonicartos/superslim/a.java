// Stand-in for SuperSLiM's grid section layout (GridSLM; obfuscated names kept as the code writes them): its id and
// its params, which carry the column count on top of the section params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class a {
    /** The grid section layout's id. */
    public static final int g = 2;

    public static class a_2 extends LayoutManager.c_2 {
        int numColumns;

        public a_2(ViewGroup.MarginLayoutParams source) { super(source); }
        public a_2(ViewGroup.LayoutParams source) { super(source); }

        /** Grid params copied from any params, keeping margins and section values. */
        public static a_2 a(ViewGroup.LayoutParams source) {
            a_2 lp = source instanceof ViewGroup.MarginLayoutParams ? new a_2((ViewGroup.MarginLayoutParams) source) : new a_2(source);
            if (source instanceof LayoutManager.c_2) {
                lp.firstPosition = ((LayoutManager.c_2) source).firstPosition;
                lp.slm = ((LayoutManager.c_2) source).slm;
            }
            if (source instanceof a_2) lp.numColumns = ((a_2) source).numColumns;
            return lp;
        }

        /** Sets the number of columns. */
        public void c(int numColumns) { this.numColumns = numColumns; }
    }
}
