/*
 * Creates a RenewPresenter from a PresenterManager, a SchedulerProvider and a ConfigRepository by
 * calling MvpFragmentModule.provideRenewPresenter. get() resolves the three providers afresh on
 * every call and hands them to the static helper. The helper checks the result and never returns
 * null.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.renew.RenewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideRenewPresenterFactory implements Factory<RenewPresenter> {
  /**
   * Module whose provideRenewPresenter builds the presenter.
   */
  private final MvpFragmentModule module;

  /**
   * Held as providers so resolution is deferred until get().
   */
  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public MvpFragmentModule_ProvideRenewPresenterFactory(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public RenewPresenter get() {
    // Order is PresenterManager, scheduler, config, matching provideRenewPresenter; no presenter
    // is cached between calls.
    return provideRenewPresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get());
  }

  /**
   * Same as the constructor; the distinct provider types make a misordered call a compile error.
   */
  public static MvpFragmentModule_ProvideRenewPresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new MvpFragmentModule_ProvideRenewPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider);
  }

  /**
   * Works without a factory when the three dependencies are already at hand.
   */
  public static RenewPresenter provideRenewPresenter(MvpFragmentModule instance,
      PresenterManager presenterManager, SchedulerProvider scheduler,
      ConfigRepository configRepository) {
    RenewPresenter presenter = instance.provideRenewPresenter(presenterManager, scheduler, configRepository);
    // A null presenter from the module causes a NullPointerException with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
