/*
 * Supplies AppRepository to the Dagger graph by resolving the Retrofit API, preferences helper and
 * scheduler provider when get runs. The arguments in get and newInstance follow the AppRepository
 * constructor's order: API, preferences, then schedulers.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class AppRepository_Factory implements Factory<AppRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<PreferencesHelper> preferencesHelperProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public AppRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<PreferencesHelper> preferencesHelperProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.preferencesHelperProvider = preferencesHelperProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Resolves all three providers and returns a fresh repository on each call, so the cached menu
	 * response and view height that AppRepository holds belong only to the instance handed out.
	 */
	@Override
	public AppRepository get() {
		return new AppRepository(retrofitApiProvider.get(), preferencesHelperProvider.get(),
				schedulerProvider.get());
	}

	/**
	 * Keeps the providers for later get calls without resolving them.
	 */
	public static AppRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<PreferencesHelper> preferencesHelperProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new AppRepository_Factory(retrofitApiProvider, preferencesHelperProvider, schedulerProvider);
	}

	/**
	 * Constructs from concrete values and skips the providers.
	 */
	public static AppRepository newInstance(RetrofitApi retrofitApi,
			PreferencesHelper preferencesHelper, SchedulerProvider schedulerProvider) {
		return new AppRepository(retrofitApi, preferencesHelper, schedulerProvider);
	}
}
