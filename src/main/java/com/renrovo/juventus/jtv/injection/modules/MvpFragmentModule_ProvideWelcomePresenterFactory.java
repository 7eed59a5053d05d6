/*
 * Builds a WelcomePresenter by resolving a PresenterManager, a SchedulerProvider and a
 * ConfigRepository and passing them to MvpFragmentModule.provideWelcomePresenter. The module and
 * providers are captured when the factory is created. Each get() resolves all three again and runs
 * the static helper, which throws instead of returning null.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.welcome.WelcomePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideWelcomePresenterFactory implements Factory<WelcomePresenter> {
  /**
   * Module that performs construction for every get() call.
   */
  private final MvpFragmentModule module;

  /**
   * Stored as providers so resolution waits until get().
   */
  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public MvpFragmentModule_ProvideWelcomePresenterFactory(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public WelcomePresenter get() {
    // Order is PresenterManager, scheduler, config, matching provideWelcomePresenter; each call
    // builds anew, with no caching here.
    return provideWelcomePresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get());
  }

  /**
   * Equivalent to the constructor; the distinct provider types prevent a misordered call from
   * compiling.
   */
  public static MvpFragmentModule_ProvideWelcomePresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new MvpFragmentModule_ProvideWelcomePresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider);
  }

  /**
   * Builds from resolved dependencies without needing a factory instance.
   */
  public static WelcomePresenter provideWelcomePresenter(MvpFragmentModule instance,
      PresenterManager presenterManager, SchedulerProvider scheduler,
      ConfigRepository configRepository) {
    WelcomePresenter presenter = instance.provideWelcomePresenter(presenterManager, scheduler, configRepository);
    // The module returning null causes a NullPointerException with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
