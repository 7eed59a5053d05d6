package com.renrovo.juventus.jtv.injection.modules;

import android.content.Context;

import com.renrovo.juventus.jtv.injection.ActivityContext;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;

/**
 * A module to wrap the Activity state and expose it to the graph.
 */
public class ActivityModule {
    public BaseActivity mActivity;

    public ActivityModule(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Expose the activity to dependents in the graph.
     */
    BaseActivity provideActivity() {
        return mActivity;
    }

    @ActivityContext
    Context providesContext() {
        return mActivity;
    }

    /**
     * With this constructor mActivity stays null, so both providers return null and their
     * factories throw NullPointerException.
     */
    public ActivityModule() {}
}
