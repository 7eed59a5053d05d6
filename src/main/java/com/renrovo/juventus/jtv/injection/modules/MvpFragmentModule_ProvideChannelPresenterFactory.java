/*
 * Builds ChannelPresenter objects for Dagger from an MvpFragmentModule and providers for the
 * presenter manager, the scheduler provider and four repositories. The providers are only stored
 * at construction. get() draws one instance from each provider and routes them through the static
 * provideChannelPresenter, which invokes the module's method and rejects a null result. Nothing is
 * cached, so each get() reaches the module again.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.channel.ChannelPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideChannelPresenterFactory implements Factory<ChannelPresenter> {
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    /**
     * Unlike the other fields, this name has no Provider suffix, but it is still a
     * javax.inject.Provider, and its get() yields the SchedulerProvider.
     */
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<AppRepository> appRepositoryProvider;
    private final Provider<ChannelRepository> channelRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    /**
     * Assignment only. A null argument is not caught here and shows up later as a
     * NullPointerException in get().
     */
    public MvpFragmentModule_ProvideChannelPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<ChannelRepository> channelRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.channelRepositoryProvider = channelRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    @Override
    public ChannelPresenter get() {
        // Every parameter has a distinct type, so a value in the wrong position would not compile.
        // The order is fixed by provideChannelPresenter, which puts the channel repository before
        // the user repository.
        return provideChannelPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.configRepositoryProvider.get(), this.appRepositoryProvider.get(), this.channelRepositoryProvider.get(), this.userRepositoryProvider.get());
    }

    /**
     * Static factory with the same parameter order as the constructor. It adds no checks of its
     * own.
     */
    public static MvpFragmentModule_ProvideChannelPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<ChannelRepository> channelRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        return new MvpFragmentModule_ProvideChannelPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider, appRepositoryProvider, channelRepositoryProvider, userRepositoryProvider);
    }

    public static ChannelPresenter provideChannelPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, ChannelRepository channelRepository, UserRepository userRepository) {
        // A null from the module's method makes checkNotNull throw a NullPointerException carrying
        // this message, instead of letting null reach the injection site.
        return Preconditions.checkNotNull(instance.provideChannelPresenter(presenterManager, schedulerProvider, configRepository, appRepository, channelRepository, userRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
