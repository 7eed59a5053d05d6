package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitAuthApi;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.CardPositionSource;

/**
 * Each get() builds a new UserRepository, so any sharing of instances depends on how the providers
 * are scoped.
 */
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<RetrofitAuthApi> retrofitAuthApiProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CardPositionSource> schedulerProvider;

  public UserRepository_Factory(
      Provider<RetrofitAuthApi> retrofitAuthApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CardPositionSource> schedulerProvider) {
    this.retrofitAuthApiProvider = retrofitAuthApiProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public UserRepository get() {
    // Providers are resolved on every call rather than once in the constructor.
    return new UserRepository(
        retrofitAuthApiProvider.get(),
        preferencesHelperProvider.get(),
        schedulerProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<RetrofitAuthApi> retrofitAuthApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CardPositionSource> schedulerProvider) {
    return new UserRepository_Factory(retrofitAuthApiProvider, preferencesHelperProvider, schedulerProvider);
  }

  /**
   * Builds directly from ready instances, skipping the providers.
   */
  public static UserRepository newInstance(
      RetrofitAuthApi retrofitAuthApi,
      PreferencesHelper preferencesHelper,
      CardPositionSource schedulerProvider) {
    return new UserRepository(retrofitAuthApi, preferencesHelper, schedulerProvider);
  }
}
