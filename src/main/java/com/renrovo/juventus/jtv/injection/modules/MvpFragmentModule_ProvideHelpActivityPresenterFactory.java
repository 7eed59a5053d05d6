/*
 * Creates HelpPresenter instances for Dagger from an MvpFragmentModule and providers for the
 * presenter manager, the scheduler provider and the app, config, user and help repositories. The
 * constructor and create only record these. At get(), each provider is resolved once, and the
 * values go to the static provideHelpActivityPresenter, which calls the module's method of the
 * same name and throws if it returns null. Callers holding the dependencies already can use the
 * static method directly.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.help.HelpPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideHelpActivityPresenterFactory implements Factory<HelpPresenter> {
    /**
     * The module whose provideHelpActivityPresenter constructs each HelpPresenter; it is held for
     * the factory's lifetime.
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    /**
     * The SchedulerProvider from this provider is passed on as schedulerProvider.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    /**
     * AppRepository sits before ConfigRepository here and in every signature below, matching the
     * module method's parameter order.
     */
    private final Provider<AppRepository> appRepositoryProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<HelpRepository> helpRepositoryProvider;

    /**
     * Pure assignment. A null provider is accepted and only fails when get() calls it.
     */
    public MvpFragmentModule_ProvideHelpActivityPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<AppRepository> appRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HelpRepository> helpRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.helpRepositoryProvider = helpRepositoryProvider;
    }

    @Override
    public HelpPresenter get() {
        // The values are fetched in the same order the module method declares them. With all six
        // types distinct, a misplaced argument would be a compile error rather than a wrong
        // wiring.
        return provideHelpActivityPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.appRepositoryProvider.get(), this.configRepositoryProvider.get(), this.userRepositoryProvider.get(), this.helpRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor; it passes every argument through unchanged.
     */
    public static MvpFragmentModule_ProvideHelpActivityPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<AppRepository> appRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<HelpRepository> helpRepositoryProvider) {
        return new MvpFragmentModule_ProvideHelpActivityPresenterFactory(module, presenterManagerProvider, schedulerProvider, appRepositoryProvider, configRepositoryProvider, userRepositoryProvider, helpRepositoryProvider);
    }

    public static HelpPresenter provideHelpActivityPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, AppRepository appRepository, ConfigRepository configRepository, UserRepository userRepository, HelpRepository helpRepository) {
        // The module's result passes through checkNotNull, which throws a NullPointerException
        // with this message on null, so get() never returns null.
        return Preconditions.checkNotNull(instance.provideHelpActivityPresenter(presenterManager, schedulerProvider, appRepository, configRepository, userRepository, helpRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
