/*
 * Produces MatchDetailPresenter instances for Dagger. It keeps an MvpFragmentModule and providers
 * for the presenter manager, the scheduler provider and the config, app, match-detail and user
 * repositories. Nothing is resolved at construction. Each get() pulls one value from each provider
 * and calls the static provideMatchDetailPresenter, which delegates to the module and turns a null
 * presenter into an exception. The static method can also be used on its own with dependencies
 * already obtained.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideMatchDetailPresenterFactory implements Factory<MatchDetailPresenter> {
    /**
     * Module instance whose provideMatchDetailPresenter builds each presenter; it is kept for all
     * calls.
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    /**
     * The SchedulerProvider from this provider is passed to the module as schedulerProvider.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<AppRepository> appRepositoryProvider;
    /**
     * Declared before the user repository to match the module method's order, where
     * MatchDetailRepository is fifth and UserRepository sixth.
     */
    private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    /**
     * Assignment only. A null provider is not detected here and would fail on first use in get().
     */
    public MvpFragmentModule_ProvideMatchDetailPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<MatchDetailRepository> matchDetailRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    @Override
    public MatchDetailPresenter get() {
        // Providers are called once per invocation in signature order. Since this class caches
        // nothing, repeated calls request new dependencies and invoke the module each time.
        return provideMatchDetailPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.configRepositoryProvider.get(), this.appRepositoryProvider.get(), this.matchDetailRepositoryProvider.get(), this.userRepositoryProvider.get());
    }

    /**
     * Static counterpart of the constructor; arguments pass through in identical order.
     */
    public static MvpFragmentModule_ProvideMatchDetailPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<MatchDetailRepository> matchDetailRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        return new MvpFragmentModule_ProvideMatchDetailPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, appRepositoryProvider, matchDetailRepositoryProvider, userRepositoryProvider);
    }

    public static MatchDetailPresenter provideMatchDetailPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, MatchDetailRepository matchDetailRepository, UserRepository userRepository) {
        // checkNotNull raises a NullPointerException with this message when the module returns
        // null, so get() never returns a null MatchDetailPresenter.
        return Preconditions.checkNotNull(instance.provideMatchDetailPresenter(presenterManager, schedulerProvider, configRepository, appRepository, matchDetailRepository, userRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
