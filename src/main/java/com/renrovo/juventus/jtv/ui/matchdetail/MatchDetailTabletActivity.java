/*
 * Hosts MatchDetailFragment in a dialog-sized window. The window is the full screen width minus a
 * side margin and the full screen height, with no title and the toolbar hidden. The Item travels
 * as a serializable "item" extra, written by getCallingIntent and read back in onCreate.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class MatchDetailTabletActivity extends BaseNoNavigationActivity {
    private static final String TAG = MatchDetailTabletActivity.class.getSimpleName();

    public static Intent getCallingIntent(final Context context, final Item item) {
        final Intent intent = new Intent(context, MatchDetailTabletActivity.class);
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dialog senza titolo
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested before super.onCreate because window features must be
        // set before any content is added.
        super.onCreate(savedInstanceState);

        // Parametri per la dialog
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus the side-margin dimension and height is the screen
        // height, both computed once when the activity is created.
        params.width = OttImclUiUtility.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.login_dialog_side_margin);
        params.height = OttImclUiUtility.getScreenHeigth(this);
        getWindow().setAttributes(params);

        // Switch off della toolbar
        hideToolbar();

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            replaceFragment(MatchDetailFragment.newInstance((Item) getIntent().getSerializableExtra("item")));
        }

    }
}
