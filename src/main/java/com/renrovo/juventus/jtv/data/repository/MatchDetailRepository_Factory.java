/*
 * Supplies MatchDetailRepository to the Dagger graph. It keeps providers for the Retrofit API and
 * scheduler provider and resolves them only when a repository is requested.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class MatchDetailRepository_Factory implements Factory<MatchDetailRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public MatchDetailRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Resolves both providers and builds a new repository each time, so this factory by itself
	 * never hands out a shared instance.
	 */
	@Override
	public MatchDetailRepository get() {
		return new MatchDetailRepository(retrofitApiProvider.get(), schedulerProvider.get());
	}

	/**
	 * Only keeps the providers; nothing is resolved until get.
	 */
	public static MatchDetailRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new MatchDetailRepository_Factory(retrofitApiProvider, schedulerProvider);
	}

	/**
	 * Constructs directly from given dependencies and bypasses the providers.
	 */
	public static MatchDetailRepository newInstance(RetrofitApi retrofitApi,
			SchedulerProvider schedulerProvider) {
		return new MatchDetailRepository(retrofitApi, schedulerProvider);
	}
}
