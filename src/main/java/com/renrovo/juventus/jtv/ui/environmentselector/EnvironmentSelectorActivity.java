/*
 * Phone screen that hosts the environment selector. The static factory builds its launch intent.
 * onCreate makes the status bar translucent, sets the toolbar title and adds the selector
 * fragment.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class EnvironmentSelectorActivity extends BaseDrawerActivity {

    private static final String TAG = EnvironmentSelectorActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item item) {
        Intent answer = new Intent(context, EnvironmentSelectorActivity.class);
        answer.putExtra("item", item);

        return answer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        this.setToolbarTitle(getString(R.string.lbl_environment_selector));
        // The fragment is added only on first creation, because after recreation the restored
        // fragment is already in place and adding another would stack a second one.
        if (savedInstanceState == null) {
            replaceFragment(EnvironmentSelectorFragment.newInstance());
        }
    }
}
