/*
 * Dagger factory for UserRepository that holds a provider for each constructor argument. Each get
 * call asks every provider for a value and builds a new UserRepository; no instance is cached
 * here. create wraps the three providers in a factory, while newInstance skips the providers and
 * calls the constructor with the given objects.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitAuthApi;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<RetrofitAuthApi> retrofitAuthApiProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public UserRepository_Factory(
      Provider<RetrofitAuthApi> retrofitAuthApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.retrofitAuthApiProvider = retrofitAuthApiProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public UserRepository get() {
    return new UserRepository(
        retrofitAuthApiProvider.get(),
        preferencesHelperProvider.get(),
        schedulerProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<RetrofitAuthApi> retrofitAuthApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    return new UserRepository_Factory(retrofitAuthApiProvider, preferencesHelperProvider, schedulerProvider);
  }

  public static UserRepository newInstance(
      RetrofitAuthApi retrofitAuthApi,
      PreferencesHelper preferencesHelper,
      SchedulerProvider schedulerProvider) {
    return new UserRepository(retrofitAuthApi, preferencesHelper, schedulerProvider);
  }
}
