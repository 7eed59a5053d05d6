/*
 * Phone entry point for the all-matches screen; getCallingIntent stores the Item under the "item"
 * extra that AllMatchBaseActivity reads back in onCreate.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.content.Context;
import android.content.Intent;

import com.renrovo.juventus.jtv.data.models.Item;

public class AllMatchesActivity extends AllMatchBaseActivity {

    private static final String TAG = AllMatchesActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, AllMatchesActivity.class);
        intent.putExtra("item", item);
        return intent;
    }
}
