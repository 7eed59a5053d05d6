/*
 * Supplies HomeRepository to the Dagger graph, resolving the Retrofit API and scheduler provider
 * from their providers when get runs.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class HomeRepository_Factory implements Factory<HomeRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public HomeRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Both providers are asked on every call and a fresh repository is returned, so this factory
	 * shares no instances.
	 */
	@Override
	public HomeRepository get() {
		return new HomeRepository(retrofitApiProvider.get(), schedulerProvider.get());
	}

	/**
	 * Stores the providers without resolving them.
	 */
	public static HomeRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new HomeRepository_Factory(retrofitApiProvider, schedulerProvider);
	}

	/**
	 * Builds from values the caller already has, with no provider lookup.
	 */
	public static HomeRepository newInstance(RetrofitApi retrofitApi,
			SchedulerProvider schedulerProvider) {
		return new HomeRepository(retrofitApi, schedulerProvider);
	}
}
