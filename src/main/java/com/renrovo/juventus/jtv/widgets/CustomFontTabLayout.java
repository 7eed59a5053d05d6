/*
 * Makes a TabLayout show its tab titles in a bundled font. Each constructor calls init, which
 * loads the font once. setupWithViewPager then rebuilds the tabs from the pager adapter's titles
 * and sets that typeface on each tab's text view.
 */
package com.renrovo.juventus.jtv.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.renrovo.juventus.jtv.R;
import com.google.android.material.tabs.TabLayout;

public class CustomFontTabLayout extends TabLayout {

    private Typeface mTypeface;

    public CustomFontTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
         mTypeface = ResourcesCompat.getFont(getContext(), R.font.juventus_fans_regular);
     }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // When no font was loaded, the tabs the superclass created are kept unchanged.
        if (mTypeface != null) {
            removeAllTabs();

            // Relies on TabLayout's internal layout: child 0 holds the tab views, and child 1 of
            // each tab view is its title text view.
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

             PagerAdapter adapter = viewPager.getAdapter();

            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                   addTab(newTab().setText(adapter.getPageTitle(i)));
                    // addTab must run first, because it creates the tab view that is read here at
                    // index i.
                    AppCompatTextView tabView = (AppCompatTextView) ((ViewGroup) slidingTabStrip.getChildAt(i)).getChildAt(1);
                    tabView.setTypeface(mTypeface, Typeface.NORMAL);
               }
        }
    }

}
