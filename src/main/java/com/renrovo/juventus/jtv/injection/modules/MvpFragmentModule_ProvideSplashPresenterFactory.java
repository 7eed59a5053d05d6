/*
 * Produces a SplashPresenter for each get() call by resolving a scheduler, the PresenterManager
 * and the config, app and user repositories, then calling
 * MvpFragmentModule.provideSplashPresenter. It keeps the module and five providers from
 * construction onward. Every lookup happens inside get(), and the result passes through the static
 * provideSplashPresenter, which turns a null presenter into an exception. No instance is retained,
 * so repeated get() calls build repeatedly.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.splash.SplashPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideSplashPresenterFactory implements Factory<SplashPresenter> {
  /**
   * Module that owns the provideSplashPresenter construction logic.
   */
  private final MvpFragmentModule module;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  /**
   * The five provider fields defer every dependency lookup until get() runs.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  public MvpFragmentModule_ProvideSplashPresenterFactory(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.presenterManagerProvider = presenterManagerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SplashPresenter get() {
    // Argument order matches provideSplashPresenter: scheduler, PresenterManager, config, app,
    // user; all five providers are read again per call.
    return provideSplashPresenter(module, schedulerProvider.get(), presenterManagerProvider.get(), configRepositoryProvider.get(), appRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Gives the same factory as the constructor; because the five types differ, wrong ordering is
   * rejected at compile time.
   */
  public static MvpFragmentModule_ProvideSplashPresenterFactory create(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MvpFragmentModule_ProvideSplashPresenterFactory(module, schedulerProvider, presenterManagerProvider, configRepositoryProvider, appRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Can be called directly when the five dependencies are already resolved.
   */
  public static SplashPresenter provideSplashPresenter(MvpFragmentModule instance,
      SchedulerProvider scheduler, PresenterManager presenterManager,
      ConfigRepository configRepository, AppRepository appRepository,
      UserRepository userRepository) {
    SplashPresenter presenter = instance.provideSplashPresenter(scheduler, presenterManager, configRepository, appRepository, userRepository);
    // If the module returns null, a NullPointerException with this message is thrown here.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
