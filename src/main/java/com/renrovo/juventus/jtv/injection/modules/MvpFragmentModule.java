/*
 * Supplies the presenters for the app's screens, and every one is built the same way. If a
 * saved-state Bundle reached the constructor, the PresenterManager is first asked to restore a
 * presenter from it. Only when that yields null is a new presenter constructed from the injected
 * scheduler and repositories. The Bundle is the only state the methods share, so it must be set
 * before any provide method runs. A module made with the no-argument constructor has a null Bundle
 * and always builds new presenters. A restored object is cast to the requested type, so a Bundle
 * that yields a presenter of another type throws ClassCastException.
 */
package com.renrovo.juventus.jtv.injection.modules;

import android.os.Bundle;

import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesPresenter;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPagePresenter;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.channel.ChannelPresenter;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorPresenter;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockPresenter;
import com.renrovo.juventus.jtv.ui.help.HelpPresenter;
import com.renrovo.juventus.jtv.ui.home.HomePresenter;
import com.renrovo.juventus.jtv.ui.login.LoginPresenter;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailPresenter;
import com.renrovo.juventus.jtv.ui.menu.MenuPresenter;
import com.renrovo.juventus.jtv.ui.renew.RenewPresenter;
import com.renrovo.juventus.jtv.ui.settings.SettingsPresenter;
import com.renrovo.juventus.jtv.ui.splash.SplashPresenter;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribePresenter;
import com.renrovo.juventus.jtv.ui.useraccount.AccountPresenter;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionPresenter;
import com.renrovo.juventus.jtv.ui.videolist.VideoListPresenter;
import com.renrovo.juventus.jtv.ui.welcome.WelcomePresenter;

import app.card.contract.SchedulerProvider;

public class MvpFragmentModule {
    /**
     * Saved instance state from the constructor. When it is non-null, each provide method hands it
     * to PresenterManager.restorePresenter before deciding whether to create a presenter. The
     * field is public and not final, so it can be replaced after construction, and later calls
     * then use the new value.
     */
    public Bundle mBundle;

    /**
     * A null savedInstanceState is allowed; it means a first start, and every provide method then
     * goes straight to construction.
     */
    public MvpFragmentModule(Bundle savedInstanceState) {
        super();
        mBundle = savedInstanceState;
    }

    /**
     * Restores or builds the splash presenter. A new one gets the scheduler and then the config,
     * app and user repositories; presenterManager is used only for the restore attempt.
     */
    SplashPresenter provideSplashPresenter(
            SchedulerProvider schedulerProvider,
            PresenterManager presenterManager,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository) {

        SplashPresenter presenter = null;
        // With no Bundle there is nothing to restore from, so the manager is not consulted at all.
        if (mBundle != null) {
            presenter = (SplashPresenter) presenterManager.restorePresenter(mBundle);
        }
        // Reached both when there is no Bundle and when the manager finds nothing for it, so this
        // method never returns null and the factory's null check cannot fire.
        if (presenter == null) {
            presenter = new SplashPresenter(schedulerProvider, configRepository, appRepository, userRepository);
        }

        return presenter;
    }

    /**
     * Same restore-then-create order; a new welcome presenter needs only the scheduler and the
     * config repository.
     */
    WelcomePresenter provideWelcomePresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository) {

        WelcomePresenter presenter = null;
        if (mBundle != null) {
            presenter = (WelcomePresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new WelcomePresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }

    /**
     * A new login presenter also receives the user repository, passed after the config repository.
     */
    LoginPresenter provideLoginPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            UserRepository userRepository) {

        LoginPresenter presenter = null;
        if (mBundle != null) {
            presenter = (LoginPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new LoginPresenter(schedulerProvider, configRepository, userRepository);
        }

        return presenter;
    }

    /**
     * Builds a geolock presenter from the scheduler and config repository when nothing is
     * restored.
     */
    GeoLockPresenter provideGeoLockPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository) {

        GeoLockPresenter presenter = null;
        if (mBundle != null) {
            presenter = (GeoLockPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new GeoLockPresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }

    /**
     * Restore-or-create for the subscribe screen, with the scheduler and config repository as the
     * only constructor inputs.
     */
    SubscribePresenter provideSubscribePresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository) {

        SubscribePresenter presenter = null;
        if (mBundle != null) {
            presenter = (SubscribePresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new SubscribePresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }

    /**
     * Restore-or-create for the renew screen, with the same two constructor inputs as subscribe.
     */
    RenewPresenter provideRenewPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository) {

        RenewPresenter presenter = null;
        if (mBundle != null) {
            presenter = (RenewPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new RenewPresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }


    /**
     * The home presenter is the only one here that takes homeRepository, passed last after the
     * scheduler and the config, app and user repositories.
     */
    HomePresenter provideHomePresenter(
            SchedulerProvider schedulerProvider,
            PresenterManager presenterManager,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository,
            HomeRepository homeRepository) {

        HomePresenter presenter = null;
        if (mBundle != null) {
            presenter = (HomePresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new HomePresenter(
                    schedulerProvider,
                    configRepository,
                    appRepository,
                    userRepository,
                    homeRepository);
        }

        return presenter;
    }

    /**
     * A new environment selector presenter is built from the scheduler and the config repository
     * alone; the other repositories go only into this method's signature.
     */
    EnvironmentSelectorPresenter provideEnvironmentSelectorPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            AppRepository appRepository,
            ConfigRepository configRepository,
            UserRepository userRepository,
            HelpRepository helpRepository) {

        EnvironmentSelectorPresenter presenter = null;
        if (mBundle != null) {
            presenter = (EnvironmentSelectorPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new EnvironmentSelectorPresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }

    /**
     * Settings follows the shared pattern, constructing from the scheduler and config repository.
     */
    SettingsPresenter provideSettingsPresenter(
            SchedulerProvider schedulerProvider,
            PresenterManager presenterManager,
            ConfigRepository configRepository) {

        SettingsPresenter presenter = null;
        if (mBundle != null) {
            presenter = (SettingsPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new SettingsPresenter(schedulerProvider, configRepository);
        }

        return presenter;
    }

    /**
     * A new menu presenter takes the scheduler and the config, app and user repositories, in that
     * order.
     */
    MenuPresenter provideMenuPresenter(
            SchedulerProvider schedulerProvider,
            PresenterManager presenterManager,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository) {

        MenuPresenter presenter = null;
        if (mBundle != null) {
            presenter = (MenuPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new MenuPresenter(schedulerProvider, configRepository, appRepository, userRepository);
        }

        return presenter;
    }

    /**
     * The account factory calls this with fresh values from its providers on every get(). A
     * restored presenter is returned as is, without the passed repositories.
     */
    AccountPresenter provideAccountPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository) {
        AccountPresenter presenter = null;

        if (mBundle != null) {
            presenter = (AccountPresenter) presenterManager.restorePresenter(mBundle);
        }

        if (presenter == null) {
            presenter = new AccountPresenter(schedulerProvider, configRepository, appRepository,userRepository);
        }

        return presenter;
    }

    /**
     * The parameter order (scheduler, config, manager) differs from the constructor call, which
     * ends with videoListRepository after the app and user repositories.
     */
    VideoListPresenter provideVideoListPresenter(
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            PresenterManager presenterManager,
            AppRepository appRepository,
            UserRepository userRepository,
            VideoListRepository videoListRepository) {

        VideoListPresenter presenter = null;
        if (mBundle != null) {
            presenter = (VideoListPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new VideoListPresenter(
                    schedulerProvider,
                    configRepository,
                    appRepository,
                    userRepository,
                    videoListRepository);
        }

        return presenter;
    }

    /**
     * In the constructor call channelRepository comes before userRepository, matching the
     * parameter order.
     */
    ChannelPresenter provideChannelPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            ChannelRepository channelRepository,
            UserRepository userRepository) {

        ChannelPresenter presenter = null;
        if (mBundle != null) {
            presenter = (ChannelPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new ChannelPresenter(
                    schedulerProvider,
                    configRepository,
                    appRepository,
                    channelRepository,
                    userRepository);
        }
        return presenter;
    }

    /**
     * A new video description presenter gets the scheduler and the config and user repositories.
     */
    VideoDescriptionPresenter provideVideoDescriptionPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            UserRepository userRepository) {

        VideoDescriptionPresenter presenter = null;
        if (mBundle != null) {
            presenter = (VideoDescriptionPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new VideoDescriptionPresenter(schedulerProvider, configRepository, userRepository);
        }

        return presenter;
    }

    /**
     * The parameters list matchDetailRepository before userRepository, but the constructor
     * receives userRepository first. Keep that swap in mind when editing either list.
     */
    MatchDetailPresenter provideMatchDetailPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            MatchDetailRepository matchDetailRepository,
            UserRepository userRepository) {

        MatchDetailPresenter presenter = null;
        if (mBundle != null) {
            presenter = (MatchDetailPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new MatchDetailPresenter(
                    schedulerProvider,
                    configRepository,
                    appRepository,
                    userRepository,
                    matchDetailRepository);
        }

        return presenter;
    }

    /**
     * Unlike the all-matches presenter, a new match page presenter gets no app repository: only
     * the scheduler and the config, user and all-matches repositories.
     */
    MatchPagePresenter provideMatchPagePresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            UserRepository userRepository,
            AllMatchesRepository allMatchesRepository) {
        MatchPagePresenter presenter = null;

        if (mBundle != null) {
            presenter = (MatchPagePresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new MatchPagePresenter(schedulerProvider, configRepository, userRepository, allMatchesRepository);
        }

        return presenter;
    }

    /**
     * A new all-matches presenter takes five dependencies, ending with allMatchesRepository after
     * the app and user repositories.
     */
    AllMatchesPresenter provideAllMatchesPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository,
            AllMatchesRepository allMatchesRepository) {
        AllMatchesPresenter presenter = null;

        if (mBundle != null) {
            presenter = (AllMatchesPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new AllMatchesPresenter(schedulerProvider, configRepository, appRepository, userRepository, allMatchesRepository);
        }

        return presenter;
    }


    /**
     * Both the parameters and the constructor call put appRepository before configRepository, the
     * reverse of most presenters here, and helpRepository goes last.
     */
    HelpPresenter provideHelpActivityPresenter(
            PresenterManager presenterManager,
            SchedulerProvider schedulerProvider,
            AppRepository appRepository,
            ConfigRepository configRepository,
            UserRepository userRepository,
            HelpRepository helpRepository) {

        HelpPresenter presenter = null;
        if (mBundle != null) {
            presenter = (HelpPresenter) presenterManager.restorePresenter(mBundle);
        }
        if (presenter == null) {
            presenter = new HelpPresenter(
                    schedulerProvider,
                    appRepository,
                    configRepository,
                    userRepository,
                    helpRepository);
        }
        return presenter;
    }

    /**
     * Leaves mBundle null, so each provide method skips restoration and builds a new presenter
     * unless mBundle is assigned later through the public field.
     */
    public MvpFragmentModule() {}
}
