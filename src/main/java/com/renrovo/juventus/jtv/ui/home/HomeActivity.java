/*
 * Opens the home screen: a static helper builds the launch intent, and onCreate sets a translucent
 * status bar and puts a HomeFragment in place on first creation.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class HomeActivity extends BaseDrawerActivity {

    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();

        // A non-null bundle means the activity is being recreated and the earlier fragment is
        // restored, so adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(HomeFragment.newInstance());
        }
    }
}
