/*
 * Supplies LoginPresenter instances to Dagger from an MvpFragmentModule and providers for the
 * presenter manager, the scheduler provider, the config repository and the user repository. get()
 * resolves each provider once and hands the four values to the static provideLoginPresenter, which
 * calls the module and throws if it gets null.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.login.LoginPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideLoginPresenterFactory implements Factory<LoginPresenter> {
    /**
     * The module reused by every get() to build the presenter.
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    /**
     * Stores the five arguments without validation; dependencies are not resolved until get().
     */
    public MvpFragmentModule_ProvideLoginPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    @Override
    public LoginPresenter get() {
        // The factory keeps no state between calls, so each invocation asks every provider and the
        // module again.
        return provideLoginPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.configRepositoryProvider.get(), this.userRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor, same argument order.
     */
    public static MvpFragmentModule_ProvideLoginPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        return new MvpFragmentModule_ProvideLoginPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, userRepositoryProvider);
    }

    public static LoginPresenter provideLoginPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, ConfigRepository configRepository, UserRepository userRepository) {
        // A null from the module makes checkNotNull throw a NullPointerException with this
        // message, so null never reaches the caller.
        return Preconditions.checkNotNull(instance.provideLoginPresenter(presenterManager, schedulerProvider, configRepository, userRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
