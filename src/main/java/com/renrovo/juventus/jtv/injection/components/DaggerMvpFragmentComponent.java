/*
 * Dagger component that fills the presenter and presenter-manager fields of eighteen MVP
 * fragments, with every dependency taken from a parent ApplicationComponent. Callers obtain it
 * through the static builder, which must receive an ApplicationComponent and may receive an
 * MvpFragmentModule. Each public inject overload forwards to a private injectX method. That method
 * asks a private getXPresenter method for a fresh presenter, built by a static MvpFragmentModule
 * factory from the module instance and the repositories, scheduler provider and PresenterManager
 * exposed by the ApplicationComponent, then assigns that presenter and the PresenterManager
 * through BaseMvpFragment_MembersInjector. Nothing is cached in this class, so each inject call
 * creates a new presenter.
 */
package com.renrovo.juventus.jtv.injection.components;

import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideAccountPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideAllMatchesPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideChannelPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideGeoLockPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideHelpActivityPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideHomePresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideLoginPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideMatchDetailPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideMatchPagePresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideMenuPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideRenewPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideSettingsPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideSplashPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideSubscribePresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideVideoDescriptionPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideVideoListPresenterFactory;
import com.renrovo.juventus.jtv.injection.modules.MvpFragmentModule_ProvideWelcomePresenterFactory;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesFragment;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesPresenter;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPageFragment;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPagePresenter;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.channel.ChannelFragment;
import com.renrovo.juventus.jtv.ui.channel.ChannelPresenter;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorFragment;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorPresenter;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockFragment;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockPresenter;
import com.renrovo.juventus.jtv.ui.help.HelpFragment;
import com.renrovo.juventus.jtv.ui.help.HelpPresenter;
import com.renrovo.juventus.jtv.ui.home.HomeFragment;
import com.renrovo.juventus.jtv.ui.home.HomePresenter;
import com.renrovo.juventus.jtv.ui.login.LoginFragment;
import com.renrovo.juventus.jtv.ui.login.LoginPresenter;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailFragment;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailPresenter;
import com.renrovo.juventus.jtv.ui.menu.MenuFragment;
import com.renrovo.juventus.jtv.ui.menu.MenuPresenter;
import com.renrovo.juventus.jtv.ui.renew.RenewFragment;
import com.renrovo.juventus.jtv.ui.renew.RenewPresenter;
import com.renrovo.juventus.jtv.ui.settings.SettingsFragment;
import com.renrovo.juventus.jtv.ui.settings.SettingsPresenter;
import com.renrovo.juventus.jtv.ui.splash.SplashFragment;
import com.renrovo.juventus.jtv.ui.splash.SplashPresenter;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribeFragment;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribePresenter;
import com.renrovo.juventus.jtv.ui.useraccount.AccountFragment;
import com.renrovo.juventus.jtv.ui.useraccount.AccountPresenter;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionFragment;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionPresenter;
import com.renrovo.juventus.jtv.ui.videolist.VideoListFragment;
import com.renrovo.juventus.jtv.ui.videolist.VideoListPresenter;
import com.renrovo.juventus.jtv.ui.welcome.WelcomeFragment;
import com.renrovo.juventus.jtv.ui.welcome.WelcomePresenter;

import dagger.internal.Preconditions;

/**
 * Holds only its two final collaborators and no per-fragment state, so a single instance can
 * inject any number of fragments of any of the eighteen supported types. Every dependency lookup
 * is delegated to the parent component on each call.
 */
public final class DaggerMvpFragmentComponent implements MvpFragmentComponent {
  /**
   * Parent component that supplies every repository, the scheduler provider and the
   * PresenterManager; it is read on every presenter build and every injection, never copied into
   * local fields.
   */
  private final ApplicationComponent applicationComponent;

  /**
   * Module instance passed as the first argument to each static provide method, so presenters are
   * built through this object's provide methods; it is either supplied to the builder or created
   * by build() as a default.
   */
  private final MvpFragmentModule mvpFragmentModule;

  /**
   * Entry point for creating the component; the returned Builder must be given an
   * ApplicationComponent before build() succeeds.
   */
  public static Builder builder()  {
    return new Builder();
  }

  /**
   * Private so that instances come only from Builder.build(), which has already rejected a missing
   * ApplicationComponent and filled in a default module, so neither field is null here.
   */
  private DaggerMvpFragmentComponent(MvpFragmentModule mvpFragmentModule, ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.mvpFragmentModule = mvpFragmentModule;
  }

  /**
   * Builds a new WelcomePresenter from three dependencies: the PresenterManager, the scheduler
   * provider and the ConfigRepository, in the order the module's provide method declares them.
   */
  private WelcomePresenter getWelcomePresenter() {
    // Each Preconditions.checkNotNull throws a NullPointerException carrying this message when the
    // parent component returns null, so a missing dependency fails here, before the presenter is
    // constructed, rather than later inside the presenter.
    return MvpFragmentModule_ProvideWelcomePresenterFactory.provideWelcomePresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new ChannelPresenter from six dependencies: PresenterManager, scheduler provider,
   * then the config, app, channel and user repositories, each null-checked before the module
   * factory sees it.
   */
  private ChannelPresenter getChannelPresenter() {
    return MvpFragmentModule_ProvideChannelPresenterFactory.provideChannelPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.channelRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.userRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns a freshly built presenter first and the PresenterManager second. If building the
   * presenter throws, neither field is touched; if only the second lookup throws, the fragment
   * keeps the new presenter but has no manager.
   */
  private WelcomeFragment injectWelcomeFragment(WelcomeFragment instance) {
    // The presenter comes from getWelcomePresenter, so each injection gets its own presenter
    // instance rather than one shared with earlier injections.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getWelcomePresenter());
    // The PresenterManager is requested from the parent again here, separately from the one passed
    // into the presenter; whether both calls yield the same object depends on the
    // ApplicationComponent.
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    // Returns the same fragment it received; the public inject overload does not use this value.
    return instance;
  }

  /**
   * Same two-step injection as for the welcome fragment, with the channel presenter built by
   * getChannelPresenter.
   */
  private ChannelFragment injectChannelFragment(ChannelFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getChannelPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new MatchDetailPresenter from PresenterManager, scheduler provider and the config,
   * app, match-detail and user repositories; the match-detail repository comes before the user
   * repository, matching the factory's parameter order.
   */
  private MatchDetailPresenter getMatchDetailPresenter() {
    return MvpFragmentModule_ProvideMatchDetailPresenterFactory.provideMatchDetailPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.matchDetailRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.userRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the match-detail presenter and then the PresenterManager to the fragment, each pulled
   * fresh from this component and its parent.
   */
  private MatchDetailFragment injectMatchDetailFragment(MatchDetailFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getMatchDetailPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new GeoLockPresenter from the minimal set also used by the welcome, subscribe and
   * renew screens: PresenterManager, scheduler provider and ConfigRepository.
   */
  private GeoLockPresenter getGeoLockPresenter() {
    return MvpFragmentModule_ProvideGeoLockPresenterFactory.provideGeoLockPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects a geo-lock fragment with its new presenter followed by the PresenterManager.
   */
  private GeoLockFragment injectGeoLockFragment(GeoLockFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getGeoLockPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new LoginPresenter from PresenterManager, scheduler provider, ConfigRepository and
   * UserRepository, four dependencies in total.
   */
  private LoginPresenter getLoginPresenter() {
    return MvpFragmentModule_ProvideLoginPresenterFactory.provideLoginPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.userRepository(),
                    "Cannot return null from a non-@Nullable component method"));
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getLoginPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new AllMatchesPresenter from six dependencies, ending with the UserRepository and the
   * AllMatchesRepository.
   */
  private AllMatchesPresenter getAllMatchesPresenter() {
    return MvpFragmentModule_ProvideAllMatchesPresenterFactory.provideAllMatchesPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.allMatchesRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the all-matches fragment; its presenter is independent of any MatchPagePresenter even
   * though both are built from the same AllMatchesRepository lookup.
   */
  private AllMatchesFragment injectAllMatchesFragment(AllMatchesFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getAllMatchesPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new SubscribePresenter from PresenterManager, scheduler provider and ConfigRepository
   * only.
   */
  private SubscribePresenter getSubscribePresenter() {
    return MvpFragmentModule_ProvideSubscribePresenterFactory.provideSubscribePresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the subscribe presenter, then the PresenterManager.
   */
  private SubscribeFragment injectSubscribeFragment(SubscribeFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getSubscribePresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new AccountPresenter from five dependencies: PresenterManager, scheduler provider and
   * the config, app and user repositories.
   */
  private AccountPresenter getAccountPresenter() {
    return MvpFragmentModule_ProvideAccountPresenterFactory.provideAccountPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the account fragment with its new presenter and the PresenterManager.
   */
  private AccountFragment injectAccountFragment(AccountFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getAccountPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new MenuPresenter; unlike most getters here, the scheduler provider is passed before
   * the PresenterManager because the menu factory declares them in that order, followed by the
   * config, app and user repositories.
   */
  private MenuPresenter getMenuPresenter() {
    return MvpFragmentModule_ProvideMenuPresenterFactory.provideMenuPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.provideSchedulerProvider(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.presenterManager(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the menu presenter, then the PresenterManager, in the same two steps used for every
   * fragment type.
   */
  private MenuFragment injectMenuFragment(MenuFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getMenuPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new EnvironmentSelectorPresenter from six dependencies with the app repository ahead
   * of the config repository and the HelpRepository last; the help presenter below takes the
   * identical list.
   */
  private EnvironmentSelectorPresenter getEnvironmentSelectorPresenter() {
    return MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory.provideEnvironmentSelectorPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.appRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.configRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.helpRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the environment-selector fragment with its presenter and the PresenterManager.
   */
  private EnvironmentSelectorFragment injectEnvironmentSelectorFragment(EnvironmentSelectorFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getEnvironmentSelectorPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a HelpPresenter through the module's provideHelpActivityPresenter factory, using
   * PresenterManager, scheduler provider and the app, config, user and help repositories.
   */
  private HelpPresenter getHelpPresenter() {
    return MvpFragmentModule_ProvideHelpActivityPresenterFactory.provideHelpActivityPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.appRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.configRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.helpRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the help presenter, then the PresenterManager.
   */
  private HelpFragment injectHelpFragment(HelpFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getHelpPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new MatchPagePresenter from PresenterManager, scheduler provider and the config, user
   * and all-matches repositories; unlike the all-matches presenter it gets no AppRepository.
   */
  private MatchPagePresenter getMatchPagePresenter() {
    return MvpFragmentModule_ProvideMatchPagePresenterFactory.provideMatchPagePresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.userRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.allMatchesRepository(),
                        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the match-page fragment; every injection gives the page its own new presenter.
   */
  private MatchPageFragment injectMatchPageFragment(MatchPageFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getMatchPagePresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new SettingsPresenter from three dependencies, with the scheduler provider first and
   * the PresenterManager second, then the ConfigRepository.
   */
  private SettingsPresenter getSettingsPresenter() {
    return MvpFragmentModule_ProvideSettingsPresenterFactory.provideSettingsPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.provideSchedulerProvider(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.presenterManager(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the settings presenter followed by the PresenterManager.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getSettingsPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new SplashPresenter from the scheduler provider, PresenterManager and the config, app
   * and user repositories, the same list and order as the menu presenter.
   */
  private SplashPresenter getSplashPresenter() {
    return MvpFragmentModule_ProvideSplashPresenterFactory.provideSplashPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.provideSchedulerProvider(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.presenterManager(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the splash fragment with its new presenter and then the PresenterManager.
   */
  private SplashFragment injectSplashFragment(SplashFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getSplashPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new VideoListPresenter; its factory takes the scheduler provider, then
   * ConfigRepository, and only then PresenterManager, followed by the app, user and video-list
   * repositories, six in all.
   */
  private VideoListPresenter getVideoListPresenter() {
    return MvpFragmentModule_ProvideVideoListPresenterFactory.provideVideoListPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.provideSchedulerProvider(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.configRepository(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.presenterManager(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.videoListRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the video-list presenter, then the PresenterManager.
   */
  private VideoListFragment injectVideoListFragment(VideoListFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getVideoListPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new VideoDescriptionPresenter from PresenterManager, scheduler provider,
   * ConfigRepository and UserRepository, the same four the login presenter uses.
   */
  private VideoDescriptionPresenter getVideoDescriptionPresenter() {
    return MvpFragmentModule_ProvideVideoDescriptionPresenterFactory.provideVideoDescriptionPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.userRepository(),
                    "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the video-description fragment with its presenter and the PresenterManager.
   */
  private VideoDescriptionFragment injectVideoDescriptionFragment(VideoDescriptionFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getVideoDescriptionPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new HomePresenter from the scheduler provider, PresenterManager and the config, app,
   * user and home repositories; the HomeRepository is the last of six arguments.
   */
  private HomePresenter getHomePresenter() {
    return MvpFragmentModule_ProvideHomePresenterFactory.provideHomePresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.provideSchedulerProvider(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.presenterManager(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                    applicationComponent.appRepository(),
                    "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                        applicationComponent.userRepository(),
                        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                            applicationComponent.homeRepository(),
                            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Assigns the home presenter, then the PresenterManager.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getHomePresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new RenewPresenter from PresenterManager, scheduler provider and ConfigRepository.
   */
  private RenewPresenter getRenewPresenter() {
    return MvpFragmentModule_ProvideRenewPresenterFactory.provideRenewPresenter(mvpFragmentModule, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
            applicationComponent.provideSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(
                applicationComponent.configRepository(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Injects the renew fragment, the last of the eighteen private injection helpers.
   */
  private RenewFragment injectRenewFragment(RenewFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, getRenewPresenter());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, Preconditions.checkNotNull(
        applicationComponent.presenterManager(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Public entry for welcome fragments; the overload is picked by the fragment's static type, so a
   * fragment must be passed as its concrete class for the right presenter to be built.
   */
  @Override
  public void inject(WelcomeFragment fragment) {
    injectWelcomeFragment(fragment);
  }

  /**
   * Public entry for channel fragments; delegates entirely to injectChannelFragment.
   */
  @Override
  public void inject(ChannelFragment fragment) {
    injectChannelFragment(fragment);
  }

  /**
   * Public entry for match-detail fragments.
   */
  @Override
  public void inject(MatchDetailFragment fragment) {
    injectMatchDetailFragment(fragment);
  }

  /**
   * Public entry for geo-lock fragments.
   */
  @Override
  public void inject(GeoLockFragment fragment) {
    injectGeoLockFragment(fragment);
  }

  /**
   * Public entry for login fragments.
   */
  @Override
  public void inject(LoginFragment fragment) {
    injectLoginFragment(fragment);
  }

  /**
   * Public entry for all-matches fragments.
   */
  @Override
  public void inject(AllMatchesFragment fragment) {
    injectAllMatchesFragment(fragment);
  }

  /**
   * Public entry for subscribe fragments.
   */
  @Override
  public void inject(SubscribeFragment fragment) {
    injectSubscribeFragment(fragment);
  }

  /**
   * Public entry for account fragments.
   */
  @Override
  public void inject(AccountFragment fragment) {
    injectAccountFragment(fragment);
  }

  /**
   * Public entry for menu fragments.
   */
  @Override
  public void inject(MenuFragment fragment) {
    injectMenuFragment(fragment);
  }

  /**
   * Public entry for environment-selector fragments.
   */
  @Override
  public void inject(EnvironmentSelectorFragment fragment) {
    injectEnvironmentSelectorFragment(fragment);
  }

  /**
   * Public entry for help fragments.
   */
  @Override
  public void inject(HelpFragment fragment) {
    injectHelpFragment(fragment);
  }

  /**
   * Public entry for match-page fragments.
   */
  @Override
  public void inject(MatchPageFragment fragment) {
    injectMatchPageFragment(fragment);
  }

  /**
   * Public entry for settings fragments.
   */
  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  /**
   * Public entry for splash fragments.
   */
  @Override
  public void inject(SplashFragment fragment) {
    injectSplashFragment(fragment);
  }

  /**
   * Public entry for video-list fragments.
   */
  @Override
  public void inject(VideoListFragment fragment) {
    injectVideoListFragment(fragment);
  }

  /**
   * Public entry for video-description fragments.
   */
  @Override
  public void inject(VideoDescriptionFragment fragment) {
    injectVideoDescriptionFragment(fragment);
  }

  /**
   * Public entry for home fragments.
   */
  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  /**
   * Public entry for renew fragments; calling it again on the same fragment replaces both injected
   * fields with newly obtained values.
   */
  @Override
  public void inject(RenewFragment fragment) {
    injectRenewFragment(fragment);
  }

  /**
   * Collects the two inputs of the component; setters may be called in any order and repeatedly,
   * with the last value winning, and build() may be called more than once.
   */
  public static final class Builder {
    /**
     * Required; stays null until applicationComponent(...) is called, which build() treats as an
     * error.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Optional; a null here at build time is replaced with a new default MvpFragmentModule.
     */
    private MvpFragmentModule mvpFragmentModule;

    /**
     * Private so that builders are created only through DaggerMvpFragmentComponent.builder().
     */
    private Builder() {}

    /**
     * Fills in the default module first, then verifies the required parent, and only then creates
     * the component, so a returned component always has both fields set.
     */
    public MvpFragmentComponent build() {
      // Defaulting happens on the builder itself, so later build() calls on the same builder reuse
      // the module created by the first one.
      if (mvpFragmentModule == null) {
        this.mvpFragmentModule = new MvpFragmentModule();
      }
      // Throws an IllegalStateException when applicationComponent(...) was never called, so a
      // missing parent is reported at build time instead of on the first inject call.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Passes the module first and the parent second, matching the private constructor's
      // parameter order.
      return new DaggerMvpFragmentComponent(mvpFragmentModule, applicationComponent);
    }

    /**
     * Sets the required parent component and returns this builder for chaining.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null argument throws a NullPointerException immediately, so the field can never be
      // explicitly set back to null.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Lets callers supply their own module instead of the default one, for example a subclass
     * whose provide methods build different presenters.
     */
    public Builder mvpFragmentModule(MvpFragmentModule mvpFragmentModule) {
      // Rejects null with a NullPointerException; leaving the module unset, rather than passing
      // null, is the way to get the default.
      this.mvpFragmentModule = Preconditions.checkNotNull(mvpFragmentModule);
      return this;
    }

  }
}
