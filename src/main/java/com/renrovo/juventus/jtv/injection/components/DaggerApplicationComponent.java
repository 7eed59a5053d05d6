/*
 * Builds the application-wide object graph once, in the constructor, by wiring factory providers
 * for the Retrofit APIs, the preference, config and static data helpers, the repositories and the
 * presenter manager. Most providers are wrapped in DoubleCheck, so each object is created on the
 * first accessor call and then shared, including when several repositories depend on the same
 * helper. The context and scheduler providers are not cached and go back to ApplicationModule on
 * every call. Instances come from Builder, which requires an ApplicationModule and supplies a
 * default ApiModule.
 */
package com.renrovo.juventus.jtv.injection.components;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.RetrofitAuthApi;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository_Factory;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository_Factory;
import com.renrovo.juventus.jtv.data.system.ConfigHelper;
import com.renrovo.juventus.jtv.data.system.ConfigHelper_Factory;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper_Factory;
import com.renrovo.juventus.jtv.data.system.StaticDataHelper;
import com.renrovo.juventus.jtv.data.system.StaticDataHelper_Factory;
import com.renrovo.juventus.jtv.injection.modules.ApiModule;
import com.renrovo.juventus.jtv.injection.modules.ApiModule_ProvideRetrofitAuthFactoryFactory;
import com.renrovo.juventus.jtv.injection.modules.ApiModule_ProvideRetrofitFactoryFactory;
import com.renrovo.juventus.jtv.injection.modules.ApplicationModule;
import com.renrovo.juventus.jtv.injection.modules.ApplicationModule_ProvideApplicationFactory;
import com.renrovo.juventus.jtv.injection.modules.ApplicationModule_ProvideContextFactory;
import com.renrovo.juventus.jtv.injection.modules.ApplicationModule_ProvideSchedulerProviderFactory;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.card.contract.SchedulerProvider;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached and shared by every repository except UserRepository, which takes the auth API instead.
   */
  private Provider<RetrofitApi> provideRetrofitFactoryProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() goes back to ApplicationModule instead of returning
   * a stored Context.
   */
  private Provider<Context> provideContextProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<AppRepository> appRepositoryProvider;

  private Provider<ConfigHelper> configHelperProvider;

  private Provider<StaticDataHelper> staticDataHelperProvider;

  private Provider<ConfigRepository> configRepositoryProvider;

  private Provider<RetrofitAuthApi> provideRetrofitAuthFactoryProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<VideoListRepository> videoListRepositoryProvider;

  private Provider<HomeRepository> homeRepositoryProvider;

  private Provider<ChannelRepository> channelRepositoryProvider;

  private Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  private Provider<AllMatchesRepository> allMatchesRepositoryProvider;

  private Provider<PresenterManager> presenterManagerProvider;

  /**
   * Uncached, like the context provider; the field shares its name with the
   * provideSchedulerProvider() accessor, which Java allows because fields and methods live in
   * separate namespaces.
   */
  private Provider<SchedulerProvider> provideSchedulerProvider;
  /**
   * Kept for the accessors that call ApplicationModule's static factory methods directly rather
   * than through a Provider.
   */
  private final ApplicationModule applicationModule;

  private DaggerApplicationComponent(ApplicationModule applicationModule, ApiModule apiModule) {
    this.applicationModule = applicationModule;
    // Every provider is wired before the constructor returns, so any accessor may be called right
    // after build().
    initialize(applicationModule, apiModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives the provider fields themselves, so a dependency must be
   * assigned above the line that uses it or the factory would hold null. For example,
   * appRepositoryProvider needs the Retrofit, preferences and scheduler providers, all set
   * earlier.
   */
  private void initialize(final ApplicationModule applicationModule, final ApiModule apiModule) {
    // DoubleCheck makes the first get() create the PresenterManager and later calls return that
    // same instance; it has no dependencies, so its place in this sequence is free.
    this.presenterManagerProvider =
        DoubleCheck.provider(PresenterManager_Factory.create());

    this.provideRetrofitFactoryProvider =
        DoubleCheck.provider(ApiModule_ProvideRetrofitFactoryFactory.create(apiModule));

    this.provideContextProvider =
        ApplicationModule_ProvideContextFactory.create(applicationModule);

    this.preferencesHelperProvider =
        DoubleCheck.provider(PreferencesHelper_Factory.create(provideContextProvider));

    this.provideSchedulerProvider =
        ApplicationModule_ProvideSchedulerProviderFactory.create(applicationModule);

    this.appRepositoryProvider =
        DoubleCheck.provider(
            AppRepository_Factory.create(
                provideRetrofitFactoryProvider,
                preferencesHelperProvider,
                provideSchedulerProvider));

    this.configHelperProvider =
        DoubleCheck.provider(ConfigHelper_Factory.create());

    this.staticDataHelperProvider =
        DoubleCheck.provider(StaticDataHelper_Factory.create(provideContextProvider));

    // Takes six providers; the first configRepository() call brings the cached RetrofitApi,
    // ConfigHelper, StaticDataHelper and PreferencesHelper into being, and a later appRepository()
    // reuses the same RetrofitApi and PreferencesHelper.
    this.configRepositoryProvider =
        DoubleCheck.provider(
            ConfigRepository_Factory.create(
                provideContextProvider,
                provideRetrofitFactoryProvider,
                configHelperProvider,
                staticDataHelperProvider,
                preferencesHelperProvider,
                provideSchedulerProvider));

    // Separate API instance, used only by UserRepository below.
    this.provideRetrofitAuthFactoryProvider =
        DoubleCheck.provider(ApiModule_ProvideRetrofitAuthFactoryFactory.create(apiModule));

    this.userRepositoryProvider =
        DoubleCheck.provider(
            UserRepository_Factory.create(
                provideRetrofitAuthFactoryProvider,
                preferencesHelperProvider,
                provideSchedulerProvider));

    // The repositories from here down take only the Retrofit API and the scheduler provider, so
    // their order relative to each other does not matter.
    this.videoListRepositoryProvider =
        DoubleCheck.provider(
            VideoListRepository_Factory.create(provideRetrofitFactoryProvider, provideSchedulerProvider));

    this.homeRepositoryProvider =
        DoubleCheck.provider(HomeRepository_Factory.create(provideRetrofitFactoryProvider, provideSchedulerProvider));

    this.channelRepositoryProvider =
            DoubleCheck.provider(ChannelRepository_Factory.create(provideRetrofitFactoryProvider, provideSchedulerProvider));

    this.matchDetailRepositoryProvider =
            DoubleCheck.provider(MatchDetailRepository_Factory.create(provideRetrofitFactoryProvider, provideSchedulerProvider));

    this.allMatchesRepositoryProvider =
            DoubleCheck.provider(AllMatchesRepository_Factory.create(provideRetrofitFactoryProvider, provideSchedulerProvider));
  }

  @Override
  public void inject(App application) {}

  @Override
  public void inject(BaseActivity baseActivity) {}

  @Override
  public Context context() {
    // Bypasses the provider field and asks the module each time, matching the uncached
    // provideContextProvider.
    return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
  }

  @Override
  public App application() {
    return ApplicationModule_ProvideApplicationFactory.provideApplication(applicationModule);
  }

  @Override
  public SchedulerProvider provideSchedulerProvider() {
    return ApplicationModule_ProvideSchedulerProviderFactory.provideSchedulerProvider(
        applicationModule);
  }

  @Override
  public AppRepository appRepository() {
    // The first call builds AppRepository through DoubleCheck; every later call, from any thread,
    // returns that same object.
    return appRepositoryProvider.get();
  }

  @Override
  public ConfigRepository configRepository() {
    return configRepositoryProvider.get();
  }

  @Override
  public UserRepository userRepository() {
    return userRepositoryProvider.get();
  }

  @Override
  public VideoListRepository videoListRepository() {
    return videoListRepositoryProvider.get();
  }

  @Override
  public HomeRepository homeRepository() {
    return homeRepositoryProvider.get();
  }

  @Override
  public ChannelRepository channelRepository() {
    return channelRepositoryProvider.get();
  }

  @Override
  public MatchDetailRepository matchDetailRepository() {
    return matchDetailRepositoryProvider.get();
  }

  @Override
  public AllMatchesRepository allMatchesRepository() {
    return allMatchesRepositoryProvider.get();
  }

  @Override
  public HelpRepository helpRepository() {
    // Built fresh on each call from the shared RetrofitApi and a scheduler taken straight from the
    // module, so two calls yield two distinct HelpRepository objects.
    return new HelpRepository(provideRetrofitFactoryProvider.get(), ApplicationModule_ProvideSchedulerProviderFactory.provideSchedulerProvider(applicationModule));
  }

  @Override
  public PresenterManager presenterManager() {
    return presenterManagerProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected here with NullPointerException instead of being treated as unset.
      this.applicationModule = checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = checkNotNull(apiModule);
      return this;
    }

    /**
     * applicationModule is mandatory and its absence throws IllegalStateException; a missing
     * apiModule is replaced with a default-constructed ApiModule.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApplicationComponent(applicationModule, apiModule);
    }
  }
}
