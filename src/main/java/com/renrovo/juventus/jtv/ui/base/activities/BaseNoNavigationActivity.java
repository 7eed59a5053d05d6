/*
 * Toolbar screen with no navigation button set: after the superclass builds the toolbar, it only
 * pins the toolbar view to the top of the activity container at full width and wrapped height.
 */
package com.renrovo.juventus.jtv.ui.base.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrovo.juventus.jtv.R;

public abstract class BaseNoNavigationActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same placement as BaseBackActivity, without the back arrow.
        RelativeLayout activityContainer = findViewById(R.id.activity_container);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        activityContainer.addView(mToolBarView, params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
