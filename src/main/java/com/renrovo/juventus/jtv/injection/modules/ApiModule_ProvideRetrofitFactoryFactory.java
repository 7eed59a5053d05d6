/*
 * Dagger factory that asks its ApiModule for a RetrofitApi on each get(). It keeps no result of
 * its own, so whether callers share an instance depends on the module.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.renrovo.juventus.jtv.data.RetrofitApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideRetrofitFactoryFactory implements Factory<RetrofitApi> {
  private final ApiModule module;

  public ApiModule_ProvideRetrofitFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public RetrofitApi get() {
    return provideRetrofitFactory(module);
  }

  public static ApiModule_ProvideRetrofitFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideRetrofitFactoryFactory(module);
  }

  /**
   * A null return from the module becomes a NullPointerException with the message below.
   */
  public static RetrofitApi provideRetrofitFactory(ApiModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRetrofitFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
