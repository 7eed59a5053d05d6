/*
 * Resolves the renewal URL when the user taps renew. It loads the configuration, then reads a
 * custom parameter by a fixed key from the same repository and passes the value to the view.
 * Nothing is subscribed on resume or restored on a configuration change.
 */
package com.renrovo.juventus.jtv.ui.renew;

import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import android.util.Log;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class RenewPresenter extends BasePresenter<RenewMvpView> {
	// Constants
	private static final String TAG = "RenewPresenter";

	// Fields
	private final ConfigRepository mConfigRepository;

	// Lifecycle
	public RenewPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository) {
		super(schedulerProvider);

		mConfigRepository = configRepository;
	}

	@Override
	protected void subscribeRequestsOnResume() {
	}

	@Override
	protected void restoreDataOnConfigurationChange() {
	}

	// Actions
	public void onRenewClick() {
		// The loaded configuration only orders the lookup after the load. If the value is null,
		// Observable.just throws, and the error consumer logs the failure. No schedulers are set,
		// so openRenew runs on the thread where getConfig emits.
		mConfigRepository
				.getConfig()
				.flatMap(configuration -> Observable.just(
						mConfigRepository
								.getCustomParameterValueByTypeAndKey(
										"d3:juventustv:external:registration")))
				.subscribe(s -> getMvpView().openRenew(s),
						throwable -> Log.e(TAG, "getConfig failed", throwable));
	}
}
