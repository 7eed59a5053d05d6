/*
 * Hosts the all-matches screen inside the drawer activity. It adds an AllMatchesFragment under the
 * tag ALL_MATCH_TAG and forwards season clicks to the fragment found under that tag.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class AllMatchBaseActivity extends BaseDrawerActivity {

    @Override
    public void onSeasonClick() {
        super.onSeasonClick();
        // The lookup can return null before the fragment is added; the click then stops after the
        // base handling.
        AllMatchesFragment fragment = (AllMatchesFragment) getSupportFragmentManager().findFragmentByTag("ALL_MATCH_TAG");
        if (fragment != null) {
            fragment.onSeasonClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            Item item = (Item) getIntent().getSerializableExtra("item");
            AllMatchesFragment fragment = AllMatchesFragment.newInstance(item);
            replaceFragmentByTag(fragment, "ALL_MATCH_TAG");
        }
    }
}
