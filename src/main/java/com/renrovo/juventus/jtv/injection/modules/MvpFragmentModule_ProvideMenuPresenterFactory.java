/*
 * Produces a MenuPresenter for each get() call by resolving a scheduler, the PresenterManager and
 * three repositories, then invoking MvpFragmentModule.provideMenuPresenter with them. Providers
 * are stored at construction and read only inside get(). The static provideMenuPresenter is the
 * single path to the module and rejects a null presenter before returning.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.menu.MenuPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideMenuPresenterFactory implements Factory<MenuPresenter> {
  /**
   * Module that performs construction; held for the factory's whole lifetime.
   */
  private final MvpFragmentModule module;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  /**
   * Each field wraps a dependency lazily; none is touched until get() is called.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  public MvpFragmentModule_ProvideMenuPresenterFactory(MvpFragmentModule module,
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
  public MenuPresenter get() {
    // The scheduler comes first here, unlike the match-page factory, because the argument order
    // follows provideMenuPresenter's own signature.
    return provideMenuPresenter(module, schedulerProvider.get(), presenterManagerProvider.get(), configRepositoryProvider.get(), appRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same six arguments in the same order.
   */
  public static MvpFragmentModule_ProvideMenuPresenterFactory create(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MvpFragmentModule_ProvideMenuPresenterFactory(module, schedulerProvider, presenterManagerProvider, configRepositoryProvider, appRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Also callable directly with ready dependencies, bypassing the providers.
   */
  public static MenuPresenter provideMenuPresenter(MvpFragmentModule instance,
      SchedulerProvider scheduler, PresenterManager presenterManager,
      ConfigRepository configRepository, AppRepository appRepository,
      UserRepository userRepository) {
    MenuPresenter presenter = instance.provideMenuPresenter(scheduler, presenterManager, configRepository, appRepository, userRepository);
    // Throws NullPointerException with this message if the module yields null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
