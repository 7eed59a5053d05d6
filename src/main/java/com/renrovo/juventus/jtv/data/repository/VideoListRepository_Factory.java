/*
 * Dagger factory for VideoListRepository that holds providers for the API and the scheduler
 * provider. Each get call reads both providers and builds a new repository, with nothing cached.
 * create only wraps the providers in a factory, while newInstance builds a repository directly
 * from objects the caller supplies.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class VideoListRepository_Factory implements Factory<VideoListRepository> {
  private final Provider<RetrofitApi> retrofitApiProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public VideoListRepository_Factory(
      Provider<RetrofitApi> retrofitApiProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.retrofitApiProvider = retrofitApiProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public VideoListRepository get() {
    return new VideoListRepository(
        retrofitApiProvider.get(),
        schedulerProvider.get());
  }

  public static VideoListRepository_Factory create(
      Provider<RetrofitApi> retrofitApiProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    return new VideoListRepository_Factory(retrofitApiProvider, schedulerProvider);
  }

  public static VideoListRepository newInstance(RetrofitApi retrofitApi,
      SchedulerProvider schedulerProvider) {
    return new VideoListRepository(retrofitApi, schedulerProvider);
  }
}
