/*
 * Tablet entry to the account screen. Its setup matches AccountActivity step for step: a drawer
 * activity with a translucent status bar and the account title that adds an AccountFragment on
 * first creation. Only the intent target class differs.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class AccountTabletActivity extends BaseDrawerActivity {
    private static final String TAG = AccountTabletActivity.class.getSimpleName();

    //region Lifecycle
    public static Intent getCallingIntent(Context context, Item page) {
        Intent intent = new Intent(context, AccountTabletActivity.class);
        // The page is stored under the same "item" key as the phone activity; nothing here reads
        // it back.
        intent.putExtra("item", page);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent();
        setToolbarTitle(getString(R.string.lbl_account_title));

        // The fragment is added on first creation only, so a recreation keeps the restored
        // fragment.
        if(savedInstanceState == null) {
            replaceFragment(AccountFragment.newInstance());
        }
    }
    //endregion
}
