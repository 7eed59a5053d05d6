/*
 * Tablet screen for the environment selector, set up the same way as the phone activity. A static
 * factory builds the launch intent with an item extra. onCreate makes the status bar translucent,
 * sets the toolbar title and adds the selector fragment on first creation only.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class EnvironmentSelectorTabletActivity extends BaseDrawerActivity {

    private static final String TAG = EnvironmentSelectorTabletActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item item) {
        Intent answer = new Intent(context, EnvironmentSelectorTabletActivity.class);
        answer.putExtra("item", item);

        return answer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        this.setToolbarTitle(getString(R.string.lbl_environment_selector));
        if (savedInstanceState == null) {
            replaceFragment(EnvironmentSelectorFragment.newInstance());
        }
    }
}
