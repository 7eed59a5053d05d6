/*
 * Hosts the account screen in a drawer activity with a translucent status bar and the account
 * title, adding an AccountFragment on first creation.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class AccountActivity extends BaseDrawerActivity {
    private static final String TAG = AccountActivity.class.getSimpleName();

    //region Lifecycle
    public static Intent getCallingIntent(Context context, Item page){
        Intent intent = new Intent(context, AccountActivity.class);
        // The page is stored under the "item" key; putExtra accepts it only because Item is
        // Parcelable or Serializable. Nothing in this class reads it back.
        intent.putExtra("item", page);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent();
        setToolbarTitle(getString(R.string.lbl_account_title));

        // The fragment is added only when there is no saved state, so a recreation keeps the
        // restored fragment instead of adding a second one.
        if(savedInstanceState == null) {
            replaceFragment(AccountFragment.newInstance());
        }
    }
    //endregion
}
