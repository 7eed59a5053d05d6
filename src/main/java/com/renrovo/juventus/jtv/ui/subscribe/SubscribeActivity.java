/*
 * Hosts the subscribe screen in a back-enabled activity whose toolbar shows the join-now title,
 * with a SubscribeFragment as its only content.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class SubscribeActivity extends BaseBackActivity {
    private static final String TAG = SubscribeActivity.class.getSimpleName();

    //region Lifecycle
    public static Intent getCallingIntent(Context context) {
        // Builds an explicit intent with no extras, so a caller needs only a context.
        return new Intent(context, SubscribeActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.lbl_join_now));

        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if(savedInstanceState == null) {
            replaceFragment(SubscribeFragment.newInstance());
        }
    }
    //endregion
}
