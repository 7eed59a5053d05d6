/*
 * Toolbar screen with a left navigation drawer: onCreate builds the drawer helper around the
 * toolbar view, installs a menu fragment built from the intent's "item" extra, and makes the
 * toolbar button toggle the drawer. Back first closes an open drawer and only otherwise falls
 * through to normal back handling. disableDrawer locks the drawer shut and turns the toolbar
 * button into a hide-keyboard-and-finish action. mDrawerHelper is created in onCreate, so
 * closeDrawer, disableDrawer and onBackPressed need onCreate to have run.
 */
package com.renrovo.juventus.jtv.ui.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ott.drawer.effects.OttImclDrawerEffect;
import com.renrovo.juventus.jtv.ott.drawer.helpers.OttImclActivityToolbarDrawerLayoutHelper;
import com.renrovo.juventus.jtv.ott.drawer.interfaces.OttImclDrawerSlideListener;
import com.renrovo.juventus.jtv.ui.menu.MenuFragment;

public abstract class BaseDrawerActivity extends BaseToolbarActivity implements OttImclDrawerSlideListener {

    public OttImclActivityToolbarDrawerLayoutHelper mDrawerHelper;

    /**
     * Methods that close the left drawer if it is opened
     * Can also be useful when pressing :
     * - hardware back button
     * - toolbar back button
     *
     * @return true if it is closed, false otherwise
     */
    public Boolean closeDrawer() {

        // True means this call closed the drawer, so the caller should treat the back event as
        // handled.
        Boolean isDrawerClosed = false;

        // isDrawerOpen only counts a drawer that has settled fully open; a drawer still sliding
        // counts as closed here, unlike the toolbar toggle, which uses isDrawerVisible.
        if (mDrawerHelper.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {

            isDrawerClosed = true;

            // Close Drawer frame
            mDrawerHelper.closeLeftDrawerFrame();

        }

        return isDrawerClosed;

    }

    /**
     * Method that disable the drawer
     */
    public void disableDrawer() {

        // Set navigation icon
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });

        // Locked closed on the start edge only, so the user cannot swipe it open, though code can
        // still open it.
        mDrawerHelper.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);

    }

    @Override
    public void onBackPressed() {
        // When closeDrawer closed the drawer, the back press is consumed and the activity stays.
        if (!closeDrawer()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawerHelper = OttImclActivityToolbarDrawerLayoutHelper.newInstance(this);
        // mToolBarView already exists here because BaseToolbarActivity.onCreate ran inside
        // super.onCreate above.
        mDrawerHelper.setupDrawer(false, mToolBarView, null, OttImclDrawerEffect.NONE);

        // Set navigation icon
        mToolBar.setNavigationIcon(R.drawable.ic_bars);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDrawerVisible is true for a partly slid drawer too, so a tap during a slide
                // closes it rather than opening it.
                if (mDrawerHelper.mDrawerLayout.isDrawerVisible(GravityCompat.START)) {

                    // Close Drawer frame
                    mDrawerHelper.closeLeftDrawerFrame();

                } else {

                    // Exceptions from hiding the keyboard or opening the drawer are caught and
                    // logged rather than propagated out of the click.
                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        // Open Drawer frame
                        mDrawerHelper.openLeftDrawerFrame();

                    } catch (Exception ex) {

                        Log.e(this.getClass().getSimpleName(), ex.getMessage());
                    }
                }
            }
        });

        // Set left drawer menu
        MenuFragment menuFragment = MenuFragment.newInstance((Item) getIntent().getSerializableExtra("item"));

        mDrawerHelper.setLeftFragment(menuFragment, savedInstanceState);
    }

    @Override
    public void onDrawerSlide(float slideOffset) {

    }
}
