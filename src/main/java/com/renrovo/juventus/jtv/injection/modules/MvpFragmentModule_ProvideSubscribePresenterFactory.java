/*
 * Creates a SubscribePresenter by resolving a PresenterManager, a SchedulerProvider and a
 * ConfigRepository and passing them to MvpFragmentModule.provideSubscribePresenter. The providers
 * are stored at construction and read again on each get(). The static helper performs the module
 * call and refuses a null result.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideSubscribePresenterFactory implements Factory<SubscribePresenter> {
  /**
   * Module whose provideSubscribePresenter builds each presenter.
   */
  private final MvpFragmentModule module;

  /**
   * Kept as providers so no dependency is resolved before get().
   */
  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public MvpFragmentModule_ProvideSubscribePresenterFactory(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SubscribePresenter get() {
    // PresenterManager first, then scheduler and config, in provideSubscribePresenter's order;
    // nothing carries over between calls.
    return provideSubscribePresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get());
  }

  /**
   * Equivalent to the constructor; the distinct provider types make misordering a compile error.
   */
  public static MvpFragmentModule_ProvideSubscribePresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new MvpFragmentModule_ProvideSubscribePresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider);
  }

  /**
   * Allows construction from resolved dependencies without a factory object.
   */
  public static SubscribePresenter provideSubscribePresenter(MvpFragmentModule instance,
      PresenterManager presenterManager, SchedulerProvider scheduler,
      ConfigRepository configRepository) {
    SubscribePresenter presenter = instance.provideSubscribePresenter(presenterManager, scheduler, configRepository);
    // A null from the module triggers a NullPointerException with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
