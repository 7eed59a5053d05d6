/*
 * Fires a listener after ten quick taps on any child view. Each added child gets a click listener
 * that counts taps spaced less than 500 ms apart, and the tenth tap in a row calls the registered
 * listener.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divaandroidlib.logging.Logger;

public class EasterEggView extends UIView {

    private OnEasterEggListener onEasterEggListener;
    private int easterEggClick = 0;
    private long easterLastClick = 0;

    public interface OnEasterEggListener {
        void onEasterEgg();
    }

    public EasterEggView(Context context) {
        this(context, null);
    }

    public EasterEggView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasterEggView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every ViewGroup addView overload ends here, so each child, including inflated ones, gets the
     * counter. The count and timestamp fields are shared, so taps on different children add to the
     * same streak.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        child.setOnClickListener(view -> {
            long easterLastNow = System.currentTimeMillis();
            Logger.debug(easterLastNow - easterLastClick);

            // A tap less than 500 ms after the previous one extends the streak, and a longer gap
            // starts a new streak of 1. For example, taps at 0, 400 and 800 ms give counts 1, 2
            // and 3, and a further tap at 1400 ms resets the count to 1.
            if ((easterLastNow - easterLastClick) < 500)
                easterEggClick++;
            else
                easterEggClick = 1;

            easterLastClick = easterLastNow;

            // Resetting to 0 means a further ten fast taps are needed to fire again.
            if (easterEggClick == 10) {
                easterEggClick = 0;

                if (onEasterEggListener != null) {
                    onEasterEggListener.onEasterEgg();
                }
            }
        });
    }

    public void setOnEasterEggListener(EasterEggView.OnEasterEggListener onEasterEggListener) {
        this.onEasterEggListener = onEasterEggListener;
    }

    @Override
    protected void dispose() {
        this.onEasterEggListener = null;
        // Removes the counting listeners that addView set on each child.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(null);
        super.dispose();
    }
}
