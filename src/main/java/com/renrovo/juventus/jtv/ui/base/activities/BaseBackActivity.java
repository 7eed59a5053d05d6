/*
 * Toolbar screen whose navigation button acts as Back: after the superclass builds the toolbar, it
 * sets a back arrow that calls onBackPressed and pins the toolbar view to the top of the activity
 * container.
 */
package com.renrovo.juventus.jtv.ui.base.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrovo.juventus.jtv.R;

public abstract class BaseBackActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The layout set in BaseActivity must contain a RelativeLayout with id activity_container,
        // or addView fails on null.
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
