/*
 * Supplies HelpRepository to the Dagger graph, resolving the Retrofit API and scheduler provider
 * when a repository is requested.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class HelpRepository_Factory implements Factory<HelpRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public HelpRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Resolves both providers and constructs a new repository on every call, so this factory does
	 * not reuse instances.
	 */
	@Override
	public HelpRepository get() {
		return new HelpRepository(retrofitApiProvider.get(), schedulerProvider.get());
	}

	/**
	 * Keeps the providers for later get calls.
	 */
	public static HelpRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new HelpRepository_Factory(retrofitApiProvider, schedulerProvider);
	}

	/**
	 * Constructs directly from concrete dependencies, skipping provider lookup.
	 */
	public static HelpRepository newInstance(RetrofitApi retrofitApi,
			SchedulerProvider schedulerProvider) {
		return new HelpRepository(retrofitApi, schedulerProvider);
	}
}
