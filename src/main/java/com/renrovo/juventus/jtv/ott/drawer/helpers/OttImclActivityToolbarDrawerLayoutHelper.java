/*
 * Builds a drawer screen for an activity. setupDrawer replaces the activity's content with a fixed
 * layout, finds its DrawerLayout, adds a start-side and an end-side FrameLayout panel, and pins an
 * optional view to the top of the content container. Each panel starts locked closed;
 * setLeftFragment and setRightFragment unlock a panel and add a fragment into it. newInstance
 * registers the helper with the activity through addProxy; of the interface callbacks, only
 * onOptionsItemSelected does any work, where the home item toggles the start drawer. The open and
 * close methods use mDrawerLayout without a null check, so setupDrawer must run before them.
 */
package com.renrovo.juventus.jtv.ott.drawer.helpers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.activities.OttImclBaseActivity;
import com.renrovo.juventus.jtv.ott.common.interfaces.OttImclActivityProxyInterface;
import com.renrovo.juventus.jtv.ott.drawer.effects.OttImclDrawerEffect;
import com.renrovo.juventus.jtv.ott.drawer.interfaces.OttImclDrawerSlideListener;

public class OttImclActivityToolbarDrawerLayoutHelper implements OttImclActivityProxyInterface {
	/**
	 * Owning activity: the Context for both panels, the source of the inflated layout and the
	 * fragment manager used for panel fragments.
	 */
	private OttImclBaseActivity mActivity;
	/**
	 * Null until setupDrawer runs; it is then the maindrawer view of the inflated layout.
	 */
	public DrawerLayout mDrawerLayout;
	/**
	 * Panels created by addLeftFrame and addRightFrame; their fixed ids are the container ids for
	 * fragment transactions.
	 */
	public FrameLayout mLeftFrame;
	public FrameLayout mRightFrame;

	/**
	 * Private so that instances come only from newInstance.
	 */
	private OttImclActivityToolbarDrawerLayoutHelper(OttImclBaseActivity activity) {
		mActivity = activity;
	}

	/**
	 * Creates a start-side panel that is ott_imcl_drawer_width wide and full height; without a
	 * drawer layout or activity it clears mLeftFrame and returns null.
	 */
	private FrameLayout addLeftFrame() {
		if ((mDrawerLayout != null) && (mActivity != null)) {
			mLeftFrame = new FrameLayout(mActivity);
			mLeftFrame.setId(R.id.left_frame);

			int panelWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.ott_imcl_drawer_width);

			DrawerLayout.LayoutParams defaultParams = new DrawerLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			defaultParams.gravity = Gravity.START;

			mLeftFrame.setLayoutParams(defaultParams);
			// A DrawerLayout child whose layout gravity is START is treated as a sliding drawer,
			// not as content.
			mDrawerLayout.addView(mLeftFrame);
			// lock mode 1: locked closed until a fragment is set
			mDrawerLayout.setDrawerLockMode(1, mLeftFrame);
		} else {
			mLeftFrame = null;
		}

		return mLeftFrame;
	}

	/**
	 * Mirror of addLeftFrame for the END side, sized by ott_imcl_right_drawer_panel_width.
	 */
	private FrameLayout addRightFrame() {
		if ((mDrawerLayout != null) && (mActivity != null)) {
			mRightFrame = new FrameLayout(mActivity);
			mRightFrame.setId(R.id.right_frame);

			int panelWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.ott_imcl_right_drawer_panel_width);

			DrawerLayout.LayoutParams defaultParams = new DrawerLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			defaultParams.gravity = Gravity.END;

			mRightFrame.setLayoutParams(defaultParams);
			mDrawerLayout.addView(mRightFrame);
			// lock mode 1: locked closed until a fragment is set
			mDrawerLayout.setDrawerLockMode(1, mRightFrame);
		} else {
			mRightFrame = null;
		}

		return mRightFrame;
	}

	/**
	 * The activity must be non-null, since its addProxy is called here.
	 */
	public static OttImclActivityToolbarDrawerLayoutHelper newInstance(OttImclBaseActivity activity) {
		OttImclActivityToolbarDrawerLayoutHelper helper = new OttImclActivityToolbarDrawerLayoutHelper(activity);
		helper.mActivity.addProxy(helper);
		return helper;
	}

	/**
	 * The lifecycle callbacks from here on satisfy the proxy interface and do nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	public void closeLeftDrawerFrame() {
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	public void closeRightDrawerFrame() {
		mDrawerLayout.closeDrawer(Gravity.END);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// closeDrawers closes every open drawer, including the end one. True is returned even when
		// no drawer layout exists, so the home item still counts as handled.
		if (id == android.R.id.home) {
			if (mDrawerLayout != null) {
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawers();
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}

			return true;
		}

		return false;
	}

	public void openLeftDrawerFrame() {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	public void openRightDrawerFrame() {
		mDrawerLayout.openDrawer(Gravity.END);
	}

	/**
	 * Call after setupDrawer, since mLeftFrame and mDrawerLayout must exist. A null fragment
	 * leaves the panel locked. With a saved state the fragment is not added again, because the
	 * fragment manager restores the earlier one into the same container id.
	 */
	public void setLeftFragment(Fragment fragment, Bundle savedInstanceState) {
		if (fragment != null) {
			// lock mode 0: unlocked
			mDrawerLayout.setDrawerLockMode(0, mLeftFrame);

			if (savedInstanceState == null) {
				mActivity.getSupportFragmentManager().beginTransaction().add(mLeftFrame.getId(), fragment).commit();
			}
		}
	}

	/**
	 * Same rules as setLeftFragment, for the end-side panel.
	 */
	public void setRightFragment(Fragment fragment, Bundle savedInstanceState) {
		if (fragment != null) {
			// lock mode 0: unlocked
			mDrawerLayout.setDrawerLockMode(0, mRightFrame);

			if (savedInstanceState == null) {
				mActivity.getSupportFragmentManager().beginTransaction().add(mRightFrame.getId(), fragment).commit();
			}
		}
	}

	public void setupDrawer(View view) {
		setupDrawer(false, view);
	}

	/**
	 * Unlike the open and close methods, this does nothing before setupDrawer. If the end drawer
	 * is open, all drawers are closed.
	 */
	public void toggleRightDrawerFrame() {
		if (mDrawerLayout != null) {
			if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.END);
			}
		}
	}

	public void setupDrawer(Boolean showAsBack, View view) {
		setupDrawer(showAsBack, view, null, OttImclDrawerEffect.NONE);
	}

	/**
	 * setContentView discards any earlier content, and a second call builds new panels and drops
	 * the references to the old ones.
	 */
	public void setupDrawer(Boolean showAsBack, View view, OttImclDrawerSlideListener slideListener, OttImclDrawerEffect drawerEffect) {
		mActivity.setContentView(R.layout.ott_imcl_activity_toolbar_drawer_layout);
		mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.maindrawer);

		// Both panels are added even if no fragment will fill them; each stays locked closed until
		// its fragment is set.
		addLeftFrame();
		addRightFrame();

		if (view != null) {
			// The cast requires content_container in the layout to be a RelativeLayout; the view
			// spans the full width and wraps its height.
			RelativeLayout contentContainer = (RelativeLayout) mActivity.findViewById(R.id.content_container);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			contentContainer.addView(view, params);
		}
	}
}
