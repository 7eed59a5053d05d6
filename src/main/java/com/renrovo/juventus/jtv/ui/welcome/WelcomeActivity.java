/*
 * Phone host for the welcome fragment: getCallingIntent builds a plain intent with no extras, and
 * onCreate places a new fragment only when there is no saved state.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation so the restored fragment is kept.
        if (savedInstanceState == null) {
            replaceFragment(WelcomeFragment.newInstance());
        }

    }


}
