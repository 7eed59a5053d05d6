/*
 * Shows the subscribe screen on tablets as a titleless window narrower than the screen. The
 * toolbar is hidden, and the window hosts the same SubscribeFragment as the phone activity.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class SubscribeTabletActivity extends BaseNoNavigationActivity {
    private static final String TAG = SubscribeTabletActivity.class.getSimpleName();

    //region Lifecycle
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, SubscribeTabletActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate sets the content, or Android
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // The width is the screen width minus one margin dimension; for example, a 1200px screen
        // with a 200px margin gives a 1000px-wide window.
        wlp.width = OttImclUiUtility.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.login_dialog_side_margin);
        getWindow().setAttributes(wlp);

        hideToolbar();

        // The fragment is added on first creation only, since a recreated activity already has its
        // restored fragment.
        if (savedInstanceState == null) {
            replaceFragment(SubscribeFragment.newInstance());
        }
    }
    //endregion
}
