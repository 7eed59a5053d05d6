/*
 * Provides a VideoListPresenter by resolving six dependencies (a scheduler, the config repository,
 * the PresenterManager and the app, user and video-list repositories) and passing them to
 * MvpFragmentModule.provideVideoListPresenter. It has the most dependencies of these factories,
 * and its order puts ConfigRepository ahead of PresenterManager. The module and providers are
 * stored once, get() resolves all six on each call, and the static helper rejects a null
 * presenter. No presenter is reused across calls.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.videolist.VideoListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideVideoListPresenterFactory implements Factory<VideoListPresenter> {
  /**
   * Module whose provideVideoListPresenter builds the presenter.
   */
  private final MvpFragmentModule module;

  /**
   * Each of the six provider fields stays unresolved until get() is called.
   */
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Video-list repository provider, the one dependency no other factory here takes.
   */
  private final Provider<VideoListRepository> videoListRepositoryProvider;

  public MvpFragmentModule_ProvideVideoListPresenterFactory(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider,
      Provider<PresenterManager> presenterManagerProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<VideoListRepository> videoListRepositoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.presenterManagerProvider = presenterManagerProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.videoListRepositoryProvider = videoListRepositoryProvider;
  }

  @Override
  public VideoListPresenter get() {
    // Argument order is scheduler, config, PresenterManager, app, user, video list, exactly
    // provideVideoListPresenter's parameter order; all six providers are queried again on each
    // call.
    return provideVideoListPresenter(module, schedulerProvider.get(), configRepositoryProvider.get(), presenterManagerProvider.get(), appRepositoryProvider.get(), userRepositoryProvider.get(), videoListRepositoryProvider.get());
  }

  /**
   * Returns the same factory the constructor would; because all six types differ, swapping two
   * arguments is caught at compile time.
   */
  public static MvpFragmentModule_ProvideVideoListPresenterFactory create(MvpFragmentModule module,
      Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider,
      Provider<PresenterManager> presenterManagerProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<VideoListRepository> videoListRepositoryProvider) {
    return new MvpFragmentModule_ProvideVideoListPresenterFactory(module, schedulerProvider, configRepositoryProvider, presenterManagerProvider, appRepositoryProvider, userRepositoryProvider, videoListRepositoryProvider);
  }

  /**
   * Usable directly when all six dependencies are already resolved, with no factory instance.
   */
  public static VideoListPresenter provideVideoListPresenter(MvpFragmentModule instance,
      SchedulerProvider scheduler, ConfigRepository configRepository,
      PresenterManager presenterManager, AppRepository appRepository,
      UserRepository userRepository, VideoListRepository videoListRepository) {
    VideoListPresenter presenter = instance.provideVideoListPresenter(scheduler, configRepository, presenterManager, appRepository, userRepository, videoListRepository);
    // A null presenter from the module results in a NullPointerException with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
