/*
 * Supplies AllMatchesPresenter instances to Dagger by pairing one MvpFragmentModule with providers
 * for the presenter's six dependencies. The constructor and create only store references, and no
 * dependency is resolved until get() runs. Each get() pulls one value from each provider and
 * passes them to the static provideAllMatchesPresenter, which calls the module and turns a null
 * result into an exception. That static method can also be called directly with dependencies
 * already in hand, skipping the providers.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesPresenter;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideAllMatchesPresenterFactory implements Factory<AllMatchesPresenter> {
    /**
     * The module whose provideAllMatchesPresenter builds each presenter; this one instance is
     * reused on every get().
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    /**
     * The SchedulerProvider from this provider is passed to the module as the schedulerProvider
     * argument.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<AppRepository> appRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<AllMatchesRepository> allMatchesRepositoryProvider;

    /**
     * Stores the arguments without null checks, so a null module or provider only fails, with a
     * NullPointerException, when get() first uses it.
     */
    public MvpFragmentModule_ProvideAllMatchesPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<AllMatchesRepository> allMatchesRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.allMatchesRepositoryProvider = allMatchesRepositoryProvider;
    }

    @Override
    public AllMatchesPresenter get() {
        // Providers are queried again on each call, so whether two calls share repositories or
        // return the same presenter depends on those providers and the module. This factory caches
        // nothing.
        return provideAllMatchesPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.configRepositoryProvider.get(), this.appRepositoryProvider.get(), this.userRepositoryProvider.get(), this.allMatchesRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the same arguments in the same order.
     */
    public static MvpFragmentModule_ProvideAllMatchesPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<AllMatchesRepository> allMatchesRepositoryProvider) {
        return new MvpFragmentModule_ProvideAllMatchesPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, appRepositoryProvider, userRepositoryProvider, allMatchesRepositoryProvider);
    }

    public static AllMatchesPresenter provideAllMatchesPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, UserRepository userRepository, AllMatchesRepository allMatchesRepository) {
        // If the module returns null, Preconditions.checkNotNull throws a NullPointerException
        // with this message, so get() never hands back null.
        return Preconditions.checkNotNull(instance.provideAllMatchesPresenter(presenterManager, schedulerProvider, configRepository, appRepository, userRepository, allMatchesRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
