/*
 * Base screen for the app: on creation it injects dependencies from the application component,
 * reads a tablet flag from resources, sets a frame layout and installs a loading fragment over the
 * window content. Subclasses swap their screens into the content frame with the replace methods,
 * and the loading show and hide calls pass straight through to the superclass.
 */
package com.renrovo.juventus.jtv.ui.base.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.activities.OttImclBaseActivity;
import com.renrovo.juventus.jtv.ui.loading.LoadingFragment;

public abstract class BaseActivity extends OttImclBaseActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Boxed flag that stays null until onCreate runs, so a subclass should read it only after its
     * own super.onCreate call returns.
     */
    public Boolean isTablet;

    public void hideImmediateLoading() {
        super.hideLoadingImmediately();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are injected here, so a subclass can rely on them once its super.onCreate call
        // returns.
        App.getInstance().getComponent().inject(this);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        setContentView(R.layout.activity_frame);
        // The loading fragment goes into the window root android.R.id.content, a different
        // container from the content_frame used by the replace methods.
        setupLoadingFragment(android.R.id.content, LoadingFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Method that replace the content
     *
     * @param fragment
     */
    public void replaceFragment(Fragment fragment) {
        // Replaces the fragment in content_frame without adding to the back stack, so Back does
        // not return to the previous fragment; commit is asynchronous and throws if called after
        // state is saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * Method that replace the content
     *
     * @param fragment
     * @param tag
     */
    public void replaceFragmentByTag(Fragment fragment, String tag) {
        // Same as replaceFragment, but the tag lets the fragment be found later with
        // findFragmentByTag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .commit();
    }


    @Override
    public void showLoading() {
        super.showLoading();
    }

}
