/*
 * Tablet host for the home screen: it makes the status bar translucent and adds a HomeFragment on
 * first creation.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class HomeTabletActivity extends BaseDrawerActivity {
    // region Public static methods
    public static Intent getCallingIntent(Context context, Item topEditorialBanner) {
        Intent intent = new Intent(context, HomeTabletActivity.class);
        intent.putExtra("item", topEditorialBanner);
        return intent;
    }
    //endregion

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent();

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(HomeFragment.newInstance());
        }
    }
    //endregion
}
