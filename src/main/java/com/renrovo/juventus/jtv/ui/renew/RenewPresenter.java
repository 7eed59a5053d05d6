package com.renrovo.juventus.jtv.ui.renew;

import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import g.a.l_2;

import app.card.contract.b;

public class RenewPresenter extends BasePresenter<RenewMvpView> {
	// Constants
	private static final String TAG = "RenewPresenter";

	// Fields
	private final ConfigRepository mConfigRepository;

	// Lifecycle
	public RenewPresenter(b presenterDependency, ConfigRepository accountRepository) {
		super(presenterDependency);

		mConfigRepository = accountRepository;
	}

	/**
	 * Empty: the only request starts on a click, so nothing is subscribed on resume or restored.
	 */
	@Override
	protected void subscribeRequestsOnResume() {
	}

	@Override
	protected void restoreDataOnConfigurationChange() {
	}

	// Actions
	public void onRenewClick() {
		// Once getConfig emits, the registration parameter is looked up and handed to the view as
		// the renew URL.
		mConfigRepository
				.getConfig()
				.flatMap(configuration -> l_2.just(
						mConfigRepository
								.getCustomParameterValueByTypeAndKey(
										"d3:juventustv:external:registration")))
				.subscribe(s -> getMvpView().openRenew(s));
	}
}
