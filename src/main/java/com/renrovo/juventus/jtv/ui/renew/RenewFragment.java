/*
 * View for the renewal screen. The renew button asks RenewPresenter, injected in onCreate, to
 * resolve the renewal URL, and the presenter calls back openRenew to open it. An optional close
 * button finishes the hosting activity. Views are bound in onCreateView, and the unbinder is kept
 * in mUnbinder, a field of the base fragment.
 */
package com.renrovo.juventus.jtv.ui.renew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

public class RenewFragment extends BaseMvpFragment<RenewPresenter> implements RenewMvpView {

	// Constants
	private static final String TAG = RenewFragment.class.getSimpleName();

	// Lifecycle
	public RenewFragment() {
	}

	public static RenewFragment newInstance() {
		return new RenewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Injection has to happen here, before any click can reach mPresenter in onRenewClick.
		getMvpFragmentComponent(savedInstanceState).inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_renew, container, false);

		mUnbinder = ButterKnife.bind(this, v);

		return v;
	}

	// RenewMvpView
	@Override
	public void openRenew(String url) {
		// Opens the URL resolved by RenewPresenter.onRenewClick, using the context held by the
		// base fragment.
		OttImclUtility.openUrl(mContext, url);
	}

	// Butterknife
	@Optional
	@OnClick(R.id.close_btn)
	void onCloseClick() {
		// Finishes whichever activity hosts the fragment, whether the phone or the tablet one.
		getActivity().finish();
	}

	@OnClick(R.id.renew_btn)
	void onRenewClick() {
		mPresenter.onRenewClick();
	}
}
