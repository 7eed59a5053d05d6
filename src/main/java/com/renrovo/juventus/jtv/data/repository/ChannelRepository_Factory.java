/*
 * Supplies ChannelRepository to the Dagger graph, resolving the Retrofit API and scheduler
 * provider from their providers only when a repository is requested.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public ChannelRepository_Factory(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.retrofitApiProvider = retrofitApiProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Each call resolves both providers and builds a new repository, so instances are not shared
	 * by this factory.
	 */
	@Override
	public ChannelRepository get() {
		return new ChannelRepository(retrofitApiProvider.get(), schedulerProvider.get());
	}

	/**
	 * Stores the providers without resolving them.
	 */
	public static ChannelRepository_Factory create(Provider<RetrofitApi> retrofitApiProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new ChannelRepository_Factory(retrofitApiProvider, schedulerProvider);
	}

	/**
	 * Builds directly from values the caller already holds.
	 */
	public static ChannelRepository newInstance(RetrofitApi retrofitApi,
			SchedulerProvider schedulerProvider) {
		return new ChannelRepository(retrofitApi, schedulerProvider);
	}
}
