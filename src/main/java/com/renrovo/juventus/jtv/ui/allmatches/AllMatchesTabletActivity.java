/*
 * Tablet variant of the all-matches screen; its behavior comes from AllMatchBaseActivity, and
 * getCallingIntent builds its launch intent with the given item under the "item" extra.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.content.Context;
import android.content.Intent;

import com.renrovo.juventus.jtv.data.models.Item;

public class AllMatchesTabletActivity extends AllMatchBaseActivity {

    private static final String TAG = AllMatchesTabletActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item lastItem) {
        Intent intent = new Intent(context, AllMatchesTabletActivity.class);
        intent.putExtra("item", lastItem);
        return intent;
    }

}
