/*
 * Supplies a VideoDescriptionPresenter by resolving a PresenterManager, a SchedulerProvider, a
 * ConfigRepository and a UserRepository and handing them to
 * MvpFragmentModule.provideVideoDescriptionPresenter. The constructor or create fixes the module
 * and four providers. get() reads the providers on every call and routes them through the static
 * helper, whose null check means a caller gets either a presenter or an exception. The factory
 * holds no presenter between calls.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideVideoDescriptionPresenterFactory implements Factory<VideoDescriptionPresenter> {
  /**
   * Module instance that performs the actual construction.
   */
  private final MvpFragmentModule module;

  /**
   * Provider fields defer resolution; none is read until get() runs.
   */
  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MvpFragmentModule_ProvideVideoDescriptionPresenterFactory(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.presenterManagerProvider = presenterManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public VideoDescriptionPresenter get() {
    // Reads PresenterManager, scheduler, config and user repository in that order, which is
    // provideVideoDescriptionPresenter's order, on every call.
    return provideVideoDescriptionPresenter(module, presenterManagerProvider.get(), schedulerProvider.get(), configRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Same as the constructor; the four provider types all differ, so a misordered call does not
   * compile.
   */
  public static MvpFragmentModule_ProvideVideoDescriptionPresenterFactory create(MvpFragmentModule module,
      Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
    return new MvpFragmentModule_ProvideVideoDescriptionPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Takes resolved dependencies directly, for use without a factory instance.
   */
  public static VideoDescriptionPresenter provideVideoDescriptionPresenter(
      MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider scheduler,
      ConfigRepository configRepository, UserRepository userRepository) {
    VideoDescriptionPresenter presenter = instance.provideVideoDescriptionPresenter(presenterManager, scheduler, configRepository, userRepository);
    // If the module returns null, this throws a NullPointerException with the given message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
