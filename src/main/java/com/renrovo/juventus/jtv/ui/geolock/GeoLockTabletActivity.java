/*
 * Shows the same geo-lock fragment on tablets, in a window with no title bar that is narrower than
 * the screen. onCreate drops the title feature, runs the base setup, sizes the window, hides the
 * toolbar and adds the fragment on first creation.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class GeoLockTabletActivity extends BaseNoNavigationActivity
{
//    PROPERTIES

    private static final String TAG = GeoLockTabletActivity.class.getSimpleName();



//    ACTIVITY LIFE CYCLE

    public static Intent getCallingIntent(Context context)
    {
        Intent intent = new Intent(context, GeoLockTabletActivity.class);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, which is why this call
        // comes before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // set the right size
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window width is the screen width minus one login_dialog_side_margin. For example, a
        // 1200 px screen with an 80 px margin gives a 1120 px window. The height is not changed.
        params.width = OttImclUiUtility.getScreenWidth(this)
                - getResources().getDimensionPixelSize(R.dimen.login_dialog_side_margin);
        getWindow().setAttributes(params);

        hideToolbar();

        // The fragment is added only on first creation; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null)
        {
            GeoLockFragment fragment = GeoLockFragment.newInstance();
            replaceFragment(fragment);
        }
    }

}
