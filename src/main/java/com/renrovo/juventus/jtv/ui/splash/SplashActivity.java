/*
 * Shows the splash screen locked to landscape on tablets and portrait on phones, logs an app
 * launch through FacebookManager, and adds a SplashFragment only once the current orientation
 * already matches that target. When the device starts in the other orientation, onCreate requests
 * the right one and sets a flag, and checkFragment keeps the fragment out until a pass sees the
 * matching orientation.
 */
package com.renrovo.juventus.jtv.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.renrovo.juventus.jtv.analytics.FacebookManager;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.facebook.appevents.AppEventsLogger;

public class SplashActivity extends BaseActivity {
    /**
     * Set when onCreate had to request a new orientation; checkFragment clears it once the
     * matching orientation is seen.
     */
    private boolean mNeedOrientationConfigurationChange;

    /**
     * Returns whether the current orientation is the target one (tablet landscape, phone
     * portrait); the inner branch returns the same true value and only adds the side effect of
     * clearing the pending-orientation flag.
     */
    private boolean checkFragment(Bundle savedInstanceState) {
        int orientation = getResources().getConfiguration().orientation;

        boolean result = (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) ||
            (!isTablet && orientation == Configuration.ORIENTATION_PORTRAIT);

        if (result && (savedInstanceState == null && !mNeedOrientationConfigurationChange ||
                mNeedOrientationConfigurationChange)) {
            if (mNeedOrientationConfigurationChange) {
                mNeedOrientationConfigurationChange = false;
            }

            return true;
        }

        return result;
    }

    /**
     * Builds an explicit intent so callers can start the splash screen without naming its class.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int orientation = getResources().getConfiguration().orientation;

        // On a mismatch the new orientation is requested and the flag set; checkFragment then
        // returns false for this pass, so no fragment is added in the wrong orientation.
        if (isTablet) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mNeedOrientationConfigurationChange = true;
            }
        } else {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mNeedOrientationConfigurationChange = true;
            }
        }

        // Runs on every onCreate, so each recreation of the activity logs the launch again.
        FacebookManager.logAppLaunch(AppEventsLogger.newLogger(this));

        if (checkFragment(savedInstanceState)) {
            replaceFragment(SplashFragment.newInstance());
        }
    }
}
