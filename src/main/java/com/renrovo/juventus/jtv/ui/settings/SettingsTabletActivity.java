/*
 * Tablet entry point to the settings screen. It repeats SettingsActivity's setup: a drawer
 * activity titled with the settings label that adds a SettingsFragment on first creation.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class SettingsTabletActivity extends BaseDrawerActivity {
    private static final String TAG = SettingsTabletActivity.class.getSimpleName();

    /**
     * The Item is stored under the "item" extra, but onCreate here does not use it.
     */
    public static Intent getCallingIntent(Context context, Item item) {
        Intent i = new Intent(context, SettingsTabletActivity.class);
        i.putExtra("item", item);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lbl_title_settings));

        // Skipped when restoring saved state, where the fragment manager brings back the fragment
        // already added.
        if (savedInstanceState == null) {
            replaceFragment(SettingsFragment.newInstance());
        }
    }
}
