/*
 * Connects MvpFragmentModule.provideAccountPresenter to Dagger's Factory interface. It keeps the
 * module and one Provider per dependency. Each get() pulls a value from every provider, in
 * declaration order, and passes them all to the module. Whether repeated get() calls yield the
 * same presenter is decided by the module's Bundle and the PresenterManager, not by this class,
 * which caches nothing.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.useraccount.AccountPresenter;

import app.card.contract.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideAccountPresenterFactory implements Factory<AccountPresenter> {
  private final MvpFragmentModule module;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MvpFragmentModule_ProvideAccountPresenterFactory(
      MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AccountPresenter get() {
    // Every provider is queried before the module runs, so all five dependencies are obtained even
    // when the module ends up restoring an existing presenter and ignores them.
    return provideAccountPresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get(), appRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * A static alias for the constructor, taking the same arguments in the same positional order.
   */
  public static MvpFragmentModule_ProvideAccountPresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MvpFragmentModule_ProvideAccountPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, appRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Can be called without a factory instance. The null check would throw NullPointerException with
   * the message below, but the module's fallback construction means a null result does not occur.
   */
  public static AccountPresenter provideAccountPresenter(MvpFragmentModule instance,
      PresenterManager presenterManager, SchedulerProvider schedulerProvider,
      ConfigRepository configRepository, AppRepository appRepository,
      UserRepository userRepository) {
    return Preconditions.checkNotNull(
        instance.provideAccountPresenter(presenterManager, schedulerProvider, configRepository, appRepository, userRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
