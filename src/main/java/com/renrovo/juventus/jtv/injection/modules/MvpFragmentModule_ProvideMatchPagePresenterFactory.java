/*
 * Supplies MatchPagePresenter instances by pulling five dependencies from providers and passing
 * them to MvpFragmentModule.provideMatchPagePresenter. The constructor or the static create stores
 * the module and the providers once. Every get() then asks each provider for a value and routes
 * the values through the static provideMatchPagePresenter, which fails fast on a null result.
 * Nothing is cached here, so two get() calls run the module method twice.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPagePresenter;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideMatchPagePresenterFactory implements Factory<MatchPagePresenter> {
  /**
   * The module whose provideMatchPagePresenter does the real construction; the same reference
   * serves every get() call.
   */
  private final MvpFragmentModule module;

  /**
   * Providers are kept instead of resolved values, so each dependency is looked up only when get()
   * runs, not when the factory is built.
   */
  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AllMatchesRepository> allMatchesRepositoryProvider;

  public MvpFragmentModule_ProvideMatchPagePresenterFactory(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<AllMatchesRepository> allMatchesRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.allMatchesRepositoryProvider = allMatchesRepositoryProvider;
  }

  @Override
  public MatchPagePresenter get() {
    // Reads the providers in the module method's parameter order, PresenterManager first and
    // AllMatchesRepository last, then delegates; each call repeats all five lookups.
    return provideMatchPagePresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get(), userRepositoryProvider.get(), allMatchesRepositoryProvider.get());
  }

  /**
   * Gives the same result as the constructor; because the five provider types all differ, a call
   * with them out of order fails to compile instead of miswiring the presenter.
   */
  public static MvpFragmentModule_ProvideMatchPagePresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<AllMatchesRepository> allMatchesRepositoryProvider) {
    return new MvpFragmentModule_ProvideMatchPagePresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, userRepositoryProvider, allMatchesRepositoryProvider);
  }

  /**
   * Usable without a factory instance when the dependencies are already resolved.
   */
  public static MatchPagePresenter provideMatchPagePresenter(MvpFragmentModule instance,
      PresenterManager presenterManager, SchedulerProvider scheduler,
      ConfigRepository configRepository, UserRepository userRepository,
      AllMatchesRepository allMatchesRepository) {
    MatchPagePresenter presenter = instance.provideMatchPagePresenter(presenterManager, scheduler, configRepository, userRepository, allMatchesRepository);
    // A null from the module raises a NullPointerException carrying this message, so callers never
    // receive a null presenter.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
