/*
 * Builds a SettingsPresenter whenever get() is called by resolving a scheduler, the
 * PresenterManager and a ConfigRepository and passing them to
 * MvpFragmentModule.provideSettingsPresenter. The module and providers are captured once at
 * construction. The static provideSettingsPresenter wraps the module call with a null check, so a
 * null result surfaces as an exception instead.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.settings.SettingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideSettingsPresenterFactory implements Factory<SettingsPresenter> {
  /**
   * The module instance used for every construction.
   */
  private final MvpFragmentModule module;

  /**
   * Providers are stored unresolved; each is read only inside get().
   */
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public MvpFragmentModule_ProvideSettingsPresenterFactory(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.presenterManagerProvider = presenterManagerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SettingsPresenter get() {
    // Scheduler comes before PresenterManager here, following provideSettingsPresenter's parameter
    // order; every call resolves all three again.
    return provideSettingsPresenter(module, schedulerProvider.get(), presenterManagerProvider.get(), configRepositoryProvider.get());
  }

  /**
   * Shorthand for the constructor with identical argument order.
   */
  public static MvpFragmentModule_ProvideSettingsPresenterFactory create(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new MvpFragmentModule_ProvideSettingsPresenterFactory(module, schedulerProvider, presenterManagerProvider, configRepositoryProvider);
  }

  /**
   * Accepts resolved dependencies directly, with no factory instance needed.
   */
  public static SettingsPresenter provideSettingsPresenter(MvpFragmentModule instance,
      SchedulerProvider scheduler, PresenterManager presenterManager,
      ConfigRepository configRepository) {
    SettingsPresenter presenter = instance.provideSettingsPresenter(scheduler, presenterManager, configRepository);
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
