/*
 * Dagger factory that gets a RetrofitAuthApi by calling provideRetrofitAuthFactory on the
 * ApiModule it was created with, once per get(). It stores nothing else and adds no caching of its
 * own.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.renrovo.juventus.jtv.data.RetrofitAuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideRetrofitAuthFactoryFactory implements Factory<RetrofitAuthApi> {
  private final ApiModule module;

  public ApiModule_ProvideRetrofitAuthFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public RetrofitAuthApi get() {
    return provideRetrofitAuthFactory(module);
  }

  public static ApiModule_ProvideRetrofitAuthFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideRetrofitAuthFactoryFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static RetrofitAuthApi provideRetrofitAuthFactory(ApiModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRetrofitAuthFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
