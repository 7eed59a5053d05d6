/*
 * Hosts the settings screen in a drawer activity. It sets the toolbar title and adds a
 * SettingsFragment the first time it is created.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class SettingsActivity extends BaseDrawerActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Builds the Intent that opens this screen. The Item is stored under the "item" extra, but
     * onCreate here never reads it back.
     */
    public static Intent getCallingIntent(Context context, Item item) {
        Intent i = new Intent(context, SettingsActivity.class);
        i.putExtra("item", item);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lbl_title_settings));

        // Runs only on a fresh start. When saved state exists, the fragment manager restores the
        // fragment already added, so it is not replaced a second time.
        if (savedInstanceState == null) {
            replaceFragment(SettingsFragment.newInstance());
        }
    }
}
