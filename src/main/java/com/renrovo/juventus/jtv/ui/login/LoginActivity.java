/*
 * Phone login screen. It sets the toolbar title and a black background and, on first creation,
 * hosts a LoginFragment, passing on the session-expired flag from its intent.
 */
package com.renrovo.juventus.jtv.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class LoginActivity extends BaseBackActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();

    // region Intent management
    public final static String EXTRA_SESSION_EXPIRED = "";
    /**
     * Passing true makes the fragment show a session-expired message when it opens.
     */
    public static Intent getCallingIntent(Context context, boolean showSessionExpiredError) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_SESSION_EXPIRED, showSessionExpiredError);
        return intent;
    }
    // endregion

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.lbl_login_title));
        setToolbarBackground(ContextCompat.getColor(this, R.color.black));

        if (savedInstanceState == null) {
            // Runs only on first creation; after recreation the fragment manager restores the
            // existing fragment together with its arguments.
            replaceFragment(LoginFragment.newInstance(getIntent().getBooleanExtra(EXTRA_SESSION_EXPIRED, false)));
        }
    }
    // endregion
}
