/*
 * Tablet login screen shown as a window narrower than the screen, with no title or toolbar. It
 * hosts a LoginFragment with the session-expired flag from its intent.
 */
package com.renrovo.juventus.jtv.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class LoginTabletActivity extends BaseNoNavigationActivity {
    private final static String TAG = LoginTabletActivity.class.getSimpleName();

    // region Intent management
    public final static String EXTRA_SESSION_EXPIRED = "";
    public static Intent getCallingIntent(Context context, boolean showSessionExpiredError) {
        Intent intent = new Intent(context, LoginTabletActivity.class);
        intent.putExtra(EXTRA_SESSION_EXPIRED, showSessionExpiredError);
        return intent;
    }
    // endregion

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window width is the screen width minus login_dialog_side_margin; a 1200 px screen
        // with a 200 px margin gives a 1000 px window.
        params.width = OttImclUiUtility.getScreenWidth(this) - getResources()
                .getDimensionPixelSize(R.dimen.login_dialog_side_margin);
        getWindow().setAttributes(params);

        hideToolbar();
        if (savedInstanceState == null) {
            // Runs only on first creation; after recreation the existing fragment is restored.
            replaceFragment(LoginFragment.newInstance(getIntent().getBooleanExtra(EXTRA_SESSION_EXPIRED, false)));
        }

    }
    // endregion
}
