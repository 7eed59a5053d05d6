/*
 * Produces EnvironmentSelectorPresenter instances for Dagger. It holds an MvpFragmentModule and
 * providers for the presenter manager, the scheduler provider and the app, config, user and help
 * repositories. Construction stores these without resolving anything. On each get(), one value is
 * taken from each provider and handed to the static provideEnvironmentSelectorPresenter, which
 * delegates to the module and refuses a null presenter. The static method serves callers that
 * already hold the dependencies.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory implements Factory<EnvironmentSelectorPresenter> {
    /**
     * The single module instance whose provideEnvironmentSelectorPresenter is invoked on every
     * get().
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    /**
     * The SchedulerProvider from this provider is handed to the module as schedulerProvider.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    /**
     * Declared before the config repository to follow the module method's parameter order, where
     * AppRepository comes third and ConfigRepository fourth.
     */
    private final Provider<AppRepository> appRepositoryProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<HelpRepository> helpRepositoryProvider;

    /**
     * Only keeps references. Providers are not called here, so dependency creation, and any
     * failure from it, is deferred to get().
     */
    public MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<AppRepository> appRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HelpRepository> helpRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.helpRepositoryProvider = helpRepositoryProvider;
    }

    @Override
    public EnvironmentSelectorPresenter get() {
        // Each provider's get() is called once per invocation, in signature order. A fresh set of
        // dependencies is requested every time, since this class keeps no result.
        return provideEnvironmentSelectorPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.appRepositoryProvider.get(), this.configRepositoryProvider.get(), this.userRepositoryProvider.get(), this.helpRepositoryProvider.get());
    }

    /**
     * Static counterpart of the constructor; arguments pass straight through in the same order.
     */
    public static MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<AppRepository> appRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HelpRepository> helpRepositoryProvider) {
        return new MvpFragmentModule_ProvideEnvironmentSelectorPresenterFactory(module, presenterManagerProvider, schedulerProvider, appRepositoryProvider, configRepositoryProvider, userRepositoryProvider, helpRepositoryProvider);
    }

    public static EnvironmentSelectorPresenter provideEnvironmentSelectorPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, AppRepository appRepository, ConfigRepository configRepository, UserRepository userRepository, HelpRepository helpRepository) {
        // Preconditions.checkNotNull throws a NullPointerException with this message when the
        // module yields null, so the presenter returned is never null.
        return Preconditions.checkNotNull(instance.provideEnvironmentSelectorPresenter(presenterManager, schedulerProvider, appRepository, configRepository, userRepository, helpRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
