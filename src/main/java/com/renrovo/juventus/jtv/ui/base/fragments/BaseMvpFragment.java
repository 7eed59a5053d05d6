/*
 * Fragment base for presenter-backed screens: getMvpFragmentComponent builds a Dagger component on
 * the application component, and members injection fills the presenter and PresenterManager. The
 * presenter is attached to this view when the view is created and on each resume, detached on each
 * pause, and saved into the outgoing state bundle. The MvpView methods for loading, errors, info
 * messages and the keyboard forward to the host BaseActivity or to UiUtils.
 */
package com.renrovo.juventus.jtv.ui.base.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.injection.components.DaggerMvpFragmentComponent;
import com.renrovo.juventus.jtv.injection.components.MvpFragmentComponent;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.utils.UiUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements MvpView {

    /**
     * Must be injected before onViewCreated, which uses it without a null check.
     */
    @Inject
    public T mPresenter;

    @Inject
    PresenterManager mPresenterManager;
    /**
     * Saved state from onViewCreated; non-null means the view was restored, and onResume passes
     * that on to the presenter.
     */
    private android.os.Bundle mBundle;

    public MvpFragmentComponent getMvpFragmentComponent() {
        // A new component is built on each call, so objects scoped to it are not shared between
        // calls.
        return DaggerMvpFragmentComponent.builder()
                .mvpFragmentModule(new MvpFragmentModule())
                .applicationComponent(App.get(getActivity()).getComponent())
                .build();
    }

    /**
     * Same as above, but the fragment module is constructed with the given bundle.
     */
    public MvpFragmentComponent getMvpFragmentComponent(android.os.Bundle bundle) {
        return DaggerMvpFragmentComponent.builder()
                .mvpFragmentModule(new MvpFragmentModule(bundle))
                .applicationComponent(App.get(getActivity()).getComponent())
                .build();
    }

    @Override
    public void hideSoftKeyboard() {

        // Unlike the loading methods, this assumes the fragment is still attached to an activity.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void hideStandardLoading() {
        // Skipped while detached; the host must be a BaseActivity, or the cast fails.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching on pause means the presenter does not hold this view between a pause and the
        // next resume.
        mPresenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display attachView runs twice, once from onViewCreated and once here, both with
        // the same restored flag.
        mPresenter.attachView(this, mBundle != null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Returns early if injection has not happened yet.
        if (mPresenterManager == null) return;
        mPresenterManager.savePresenter(mPresenter, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBundle = savedInstanceState;
        mPresenter.attachView(this, savedInstanceState != null);

        // Initialize MixPanel library
        MixpanelAPI.getInstance(mContext, "YOUR_MIXPANEL_TOKEN");

    }

    @Override
    public final void showError() {
        // Final, so subclasses change error display through showError(String); this shows the
        // generic error string resource.
        showError(getString(R.string.error_generic_msg));
    }

    @Override
    public void showInfo(String msg) {
        UiUtils.showInfoMsg(getActivity(), msg);
    }

    @Override
    public void showStandardLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public final void showError(Throwable throwable) {
        // UiUtils turns the throwable into a message for the current activity, and the String
        // overload then shows it.
        showError(UiUtils.getErrorMsgFromThrowable(getActivity(), throwable));
    }

    @Override
    public void showError(String msg) {
        UiUtils.showErrorMsg(getActivity(), msg);
    }

}
