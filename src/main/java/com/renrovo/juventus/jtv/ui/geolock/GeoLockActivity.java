/*
 * Shows the geo-lock screen inside a back-navigation activity. Callers build the launch intent
 * with getCallingIntent, and onCreate sets the toolbar title to the app name and installs a
 * GeoLockFragment.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class GeoLockActivity extends BaseBackActivity
{
//    PROPERTIES

    private static final String TAG = GeoLockActivity.class.getSimpleName();



//    ACTIVITY LIFE CYCLE

    public static Intent getCallingIntent(Context context)
    {
        // No extras are added, so the screen needs no input from the caller.
        Intent intent = new Intent(context, GeoLockActivity.class);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.app_name));

        // The fragment is added only on first creation, because after recreation the restored
        // fragment is reused instead of a second one being stacked.
        if (savedInstanceState == null)
        {
            GeoLockFragment fragment = GeoLockFragment.newInstance();
            replaceFragment(fragment);
        }
    }

}
