/*
 * Shows a black full-screen view while SplashPresenter runs its start-up load. The fragment passes
 * the view's first non-zero laid-out height to the presenter. The presenter calls back through
 * SplashMvpView to go Home, to show the blocking dialog, or to resolve a setting's push tag
 * against this fragment's context.
 */
package com.renrovo.juventus.jtv.ui.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

/**
 * Start screen: starts the presenter's start-up load and measures the screen's content height
 * for the home header. It leads to Home, or to the blocking update dialog.
 */
public class SplashFragment extends BaseMvpFragment<SplashPresenter> implements SplashMvpView {

    /**
     * The environment the app starts in until the user picks another one.
     */
    public static final String DEFAULT_ENVIRONMENT = "PROD";

    /**
     * Takes no arguments; the environment comes from DEFAULT_ENVIRONMENT in onCreate.
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because mPresenter is set by the inject call. init also
        // runs again every time the fragment is re-created.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        mPresenter.init(DEFAULT_ENVIRONMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than inflated, and it fills the parent with the black
        // color resource.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.black));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first layout passes can report a height of 0, so those are skipped. The
                // listener removes itself on the first positive height, and setViewHeight runs
                // once. For example, top 0 and bottom 1920 give 1920.
                if (bottom - top > 0) {
                    v.removeOnLayoutChangeListener(this);
                    mPresenter.setViewHeight(bottom - top);
                }
            }
        });
        // The load starts right after the listener is registered, so the height may reach the
        // presenter after the load has begun.
        mPresenter.loadData();
    }

    @Override
    public void navigateToHome(Item item) {
        // The presenter may call back after the fragment has left its activity, and navigation
        // would then have no activity to use.
        if (getActivity() != null) {
            Navigator.launchHomeAndFinish(this, item);
        }
    }

    @Override
    public void showBlockingDialog() {
        Navigator.showBlockingDialog(this);
    }

    @Override
    public String getLocalizedOneSignalTag(SettingItem settingItem) {
        // The tag is resolved against this fragment's context, which is null while the fragment is
        // detached.
        return settingItem.getLocalizedOneSignalTag(getContext());
    }
}
