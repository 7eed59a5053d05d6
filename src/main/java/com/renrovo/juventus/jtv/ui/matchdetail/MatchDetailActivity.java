/*
 * Hosts the match detail screen: callers build the launching intent with getCallingIntent, which
 * stores the Item under the "item" extra, and onCreate reads that same extra back to create the
 * MatchDetailFragment that does all the work.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class MatchDetailActivity extends BaseBackActivity {

    private static final String TAG = MatchDetailActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, MatchDetailActivity.class);

        // The key "item" must match the one read back in onCreate, or the fragment receives a null
        // Item.
        intent.putExtra("item", item);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent();

        //activity only contains the fragment at start
        if (savedInstanceState == null) {
            // On recreation savedInstanceState is non-null, so this step is skipped and the
            // fragment restored from the saved state stays in place.
            replaceFragment(MatchDetailFragment.newInstance((Item) getIntent().getSerializableExtra("item")));
        }
    }
}
