/*
 * Tablet host for the welcome fragment, built like the phone host: getCallingIntent returns a
 * plain intent, and onCreate places a new fragment only when there is no saved state.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;

public class WelcomeTabletActivity extends BaseActivity {

    private static final String TAG = WelcomeTabletActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, WelcomeTabletActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            replaceFragment(WelcomeFragment.newInstance());
        }

    }


}
