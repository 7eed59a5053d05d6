/*
 * Supplies AllMatchesRepository to the Dagger graph. It holds providers for the Retrofit API and
 * the scheduler provider and resolves them only when a repository is requested.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class AllMatchesRepository_Factory implements Factory<AllMatchesRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public AllMatchesRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Both providers are resolved on every call and a new repository is built each time, so this
	 * factory by itself never shares instances.
	 */
	@Override
	public AllMatchesRepository get() {
		return new AllMatchesRepository(retrofitApiProvider.get(), schedulerProvider.get());
	}

	/**
	 * Only stores the providers; nothing is resolved until get runs.
	 */
	public static AllMatchesRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new AllMatchesRepository_Factory(retrofitApiProvider, schedulerProvider);
	}

	/**
	 * Builds straight from ready values with no provider lookup.
	 */
	public static AllMatchesRepository newInstance(RetrofitApi retrofitApi,
			SchedulerProvider schedulerProvider) {
		return new AllMatchesRepository(retrofitApi, schedulerProvider);
	}
}
