/*
 * Builds a custom toolbar from its own layout and sets it as the support action bar, leaving
 * subclasses to attach mToolBarView to their container. Public setters change the title, season
 * label, background and alphas. Setting a title resets its left padding, then waits for layout to
 * pad it so the text sits near the horizontal centre of the screen. Taps on the season label go to
 * onSeasonClick, which does nothing unless overridden, and every setter needs onCreate to have run
 * because the view fields are set there.
 */
package com.renrovo.juventus.jtv.ui.base.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;

public abstract class BaseToolbarActivity extends BaseActivity {

    public LinearLayout mToolBarContainer;
    public View mToolBarView;
    public Toolbar mToolBar;
    private TextView mToolBarTitle;
    private View mToolbarBkg;
    private TextView mSeasonTv;
    private View mNavigationContainer;

    private void resizeToolbarTitle() {

        // The title's width is only known after layout, so the padding is computed in a global
        // layout listener that removes itself.
        mToolBarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes where the title is not yet measured are skipped, and the listener stays
                // registered until a pass reports a positive width.
                if (mToolBarTitle.getWidth() > 0) {
                    // removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions
                    // need the deprecated name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mToolBarTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mToolBarTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int toolbarLeftSpace;
                    BaseToolbarActivity activity = BaseToolbarActivity.this;
                    // Back and drawer screens reserve drawerWidth on the left for the navigation
                    // button; all other screens reserve toolbarLeftSpace.
                    if (activity instanceof BaseBackActivity || activity instanceof BaseDrawerActivity) {
                        toolbarLeftSpace = activity.getResources().getDimensionPixelSize(R.dimen.drawerWidth);
                    } else {
                        toolbarLeftSpace = activity.getResources().getDimensionPixelSize(R.dimen.toolbarLeftSpace);
                    }

                    // Left padding that centres the title on the screen, minus the space already
                    // used on the left; e.g. screen 1080, title 300, left space 150 gives 540 -
                    // 150 - 150 = 240.
                    int paddingLeft = OttImclUiUtility.getScreenWidth(activity) / 2 - (mToolBarTitle.getWidth() / 2) - toolbarLeftSpace;
                    int paddingRight = mToolBarTitle.getPaddingRight();
                    // If the title is at least as wide as the navigation container, centring is
                    // dropped: no left padding, and the left space becomes right padding instead.
                    if (mToolBarTitle.getWidth() >= mNavigationContainer.getWidth()) {
                        paddingLeft = 0;
                        paddingRight = toolbarLeftSpace;
                    }
                    mToolBarTitle.setPadding(paddingLeft,
                            mToolBarTitle.getPaddingTop(),
                            paddingRight,
                            mToolBarTitle.getPaddingBottom());
                    mToolBarTitle.requestLayout();

                }
            }
        });

    }

    public void hideToolbar() {
        mToolBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so the view is not on screen until a subclass adds it to
        // its own layout.
        mToolBarView = getLayoutInflater().inflate(R.layout.view_toolbar_title, null);
        mToolBarContainer = mToolBarView.findViewById(R.id.toolbar_container);
        mToolbarBkg = mToolBarView.findViewById(R.id.toolbar_bkg);
        mNavigationContainer = mToolBarView.findViewById(R.id.navigation_container);
        mToolBar = mToolBarView.findViewById(R.id.toolbar);
        // Title and season views are looked up inside the toolbar; the other views are looked up
        // in the whole inflated layout.
        mToolBarTitle = mToolBar.findViewById(R.id.toolbar_title_tv);
        mSeasonTv = mToolBar.findViewById(R.id.season_tv);
        mSeasonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseToolbarActivity.this.onSeasonClick();
            }
        });
        // Making it the support action bar requires a theme without a window action bar, or
        // AppCompat throws.
        setSupportActionBar(mToolBar);
    }

    /**
     * Empty hook for taps on the season label; subclasses override it to react.
     */
    public void onSeasonClick() {

    }

    public void setSeason(String season) {
        // The label is made visible on every call, even when the text is empty.
        mSeasonTv.setVisibility(View.VISIBLE);
        mSeasonTv.setText(season);
    }

    public void setStatusBarTranslucent() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToolBarContainer.getLayoutParams();
        // A top margin of status_bar_height keeps the toolbar below a translucent status bar; the
        // container's parent must be a RelativeLayout or this cast fails.
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
        mToolBarContainer.setLayoutParams(lp);
    }

    public void setToolbarBackground(int color) {
        mToolbarBkg.setBackgroundColor(color);
    }

    public void setToolbarBackgroundAlpha(float alpha) {
        mToolbarBkg.setAlpha(alpha);
    }

    public void setToolbarTitle(String title) {
        // Left padding is cleared first because getWidth includes padding, and leftover padding
        // from an earlier title would skew the centring in resizeToolbarTitle.
        mToolBarTitle.setPadding(0, mToolBarTitle.getPaddingTop(), mToolBarTitle.getPaddingRight(), mToolBarTitle.getPaddingBottom());
        // The title is parsed as HTML, so markup is rendered and entities are decoded.
        mToolBarTitle.setText(Html.fromHtml(title));
        mToolBarTitle.setVisibility(View.VISIBLE);
        // Each call registers a new listener; the padding is set after the next layout pass.
        resizeToolbarTitle();
    }

    public void setToolbarTitleAlpha(float alpha) {
        mToolBarTitle.setAlpha(alpha);
    }

}
