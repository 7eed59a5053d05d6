/*
 * Abstract base over FragmentStatePagerAdapter whose constructor and setPrimaryItem override both
 * pass straight to the superclass, so it behaves as that adapter does; subclasses still supply the
 * pages.
 */
package com.renrovo.divaandroidlib.utils;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Extension of FragmentStatePagerAdapter that overrides the setPrimaryItem hook method
 */
public abstract class FragmentStatePagerAdapter2 extends FragmentStatePagerAdapter {
    public FragmentStatePagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
