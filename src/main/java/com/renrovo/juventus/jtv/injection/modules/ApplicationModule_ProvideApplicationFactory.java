/*
 * Dagger factory exposing the App held by an ApplicationModule. get() delegates to the module each
 * time, and because the module's field is final, the same App comes back on every call.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.renrovo.juventus.jtv.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<App> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return provideApplication(module);
  }

  public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }

  /**
   * Fails with NullPointerException if the module was given a null App.
   */
  public static App provideApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
