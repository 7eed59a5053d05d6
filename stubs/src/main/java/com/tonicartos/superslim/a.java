/*
 * Stand-in for SuperSLiM's GridSLM (com.tonicartos:superslim is not served), under the name the
 * app's code uses: a.g is the grid section manager's id, a.a_2 its LayoutParams. The column
 * count is kept but the stand-in LayoutManager lays items out as a list.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class a {

    /** GridSLM.ID */
    public static int g = 2;

    /** GridSLM.LayoutParams */
    public static class a_2 extends LayoutManager.c_2 {
        int numColumns = 1;

        public a_2(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof a_2) {
                numColumns = ((a_2) source).numColumns;
            }
        }

        /** GridSLM.LayoutParams.from */
        public static a_2 a(ViewGroup.LayoutParams source) {
            return source instanceof a_2 ? (a_2) source : new a_2(source);
        }

        /** setNumColumns */
        public void c(int columns) {
            numColumns = columns;
        }
    }
}
