/*
 * Stand-in for SuperSLiM's LayoutManager (com.tonicartos:superslim is not served). Only the
 * members the app calls, under the names the app's code uses. Plain stand-in: it lays every item
 * out in one vertical list (no sections or grid columns); its LayoutParams keep the section
 * values the adapters set.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new c_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new c_2(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new c_2(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof c_2;
    }

    /** LayoutManager.LayoutParams: an item's section values. */
    public static class c_2 extends RecyclerView.LayoutParams {
        int firstPosition;
        int sectionManager;

        public c_2(int width, int height) {
            super(width, height);
        }

        public c_2(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public c_2(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof c_2) {
                firstPosition = ((c_2) source).firstPosition;
                sectionManager = ((c_2) source).sectionManager;
            }
        }

        /** setFirstPosition */
        public void a(int position) {
            firstPosition = position;
        }

        /** setSlm */
        public void b(int id) {
            sectionManager = id;
        }
    }
}
