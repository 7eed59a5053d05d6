/*
 * Connects the fragment's optional close button to onCloseClick and removes that connection again
 * in unbind. The constructor binds, unbind clears, and a second unbind throws.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.renrovo.juventus.jtv.R;

public class GeoLockFragment_ViewBinding implements Unbinder
{
    private GeoLockFragment target;

    /**
     * Stays null when the layout has no close_btn, and unbind checks for that before clearing the
     * listener.
     */
    private View closeButton;

    public GeoLockFragment_ViewBinding(final GeoLockFragment target, View source)
    {
        this.target = target;

        // Optional bindings
        View closeButton = source.findViewById(R.id.close_btn);
        if (closeButton != null) {
            this.closeButton = closeButton;
            // The debouncing listener drops rapid repeat taps, so a burst of taps does not call
            // onCloseClick more than once.
            closeButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onCloseClick();
                }
            });
        }
    }

    @Override
    public void unbind()
    {
        // target works as the bound flag: once it is null the bindings are gone, and another
        // unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
    }
}
