/*
 * Builds HomePresenter instances for Dagger using an MvpFragmentModule and providers for the
 * scheduler provider, the presenter manager and four repositories. The providers are stored at
 * construction and resolved only inside get(). get() then passes the resolved values to the static
 * provideHomePresenter, which calls the module and rejects a null result. Here the scheduler
 * provider precedes the presenter manager in each signature, following the module's
 * provideHomePresenter.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.home.HomePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideHomePresenterFactory implements Factory<HomePresenter> {
    /**
     * Module whose provideHomePresenter is called on each get(); one instance serves the factory's
     * whole life.
     */
    private final MvpFragmentModule module;
    /**
     * Declared first because the constructor, create and both provide methods all take the
     * scheduler provider ahead of the presenter manager.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<PresenterManager> presenterManagerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<AppRepository> appRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<HomeRepository> homeRepositoryProvider;

    /**
     * Parameter order must match create, which forwards positionally. Both Provider parameters are
     * generic over distinct types, so swapping them would not compile.
     */
    public MvpFragmentModule_ProvideHomePresenterFactory(MvpFragmentModule module, Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HomeRepository> homeRepositoryProvider) {
        this.module = module;
        this.schedulerProvider = schedulerProvider;
        this.presenterManagerProvider = presenterManagerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.homeRepositoryProvider = homeRepositoryProvider;
    }

    @Override
    public HomePresenter get() {
        // schedulerProvider is passed first because provideHomePresenter takes it first. Every
        // provider is asked again on each call.
        return provideHomePresenter(this.module, this.schedulerProvider.get(), this.presenterManagerProvider.get(), this.configRepositoryProvider.get(), this.appRepositoryProvider.get(), this.userRepositoryProvider.get(), this.homeRepositoryProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the scheduler provider before the presenter
     * manager just as the constructor does.
     */
    public static MvpFragmentModule_ProvideHomePresenterFactory create(MvpFragmentModule module, Provider<SchedulerProvider> schedulerProvider, Provider<PresenterManager> presenterManagerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HomeRepository> homeRepositoryProvider) {
        return new MvpFragmentModule_ProvideHomePresenterFactory(module, schedulerProvider, presenterManagerProvider, configRepositoryProvider, appRepositoryProvider, userRepositoryProvider, homeRepositoryProvider);
    }

    public static HomePresenter provideHomePresenter(MvpFragmentModule instance, SchedulerProvider schedulerProvider, PresenterManager presenterManager, ConfigRepository configRepository, AppRepository appRepository, UserRepository userRepository, HomeRepository homeRepository) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so a HomePresenter obtained from get() is never null.
        return Preconditions.checkNotNull(instance.provideHomePresenter(schedulerProvider, presenterManager, configRepository, appRepository, userRepository, homeRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
