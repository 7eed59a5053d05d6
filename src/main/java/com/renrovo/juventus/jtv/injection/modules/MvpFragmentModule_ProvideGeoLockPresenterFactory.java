/*
 * Supplies GeoLockPresenter instances to Dagger by pulling a presenter manager, a scheduler
 * provider and a config repository from stored providers on each get() and passing them to the
 * module's provideGeoLockPresenter through a static helper that rejects null.
 */
package com.renrovo.juventus.jtv.injection.modules;

import app.card.contract.SchedulerProvider;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MvpFragmentModule_ProvideGeoLockPresenterFactory implements Factory<GeoLockPresenter> {
    /**
     * Module instance reused across calls to build each presenter.
     */
    private final MvpFragmentModule module;
    private final Provider<PresenterManager> presenterManagerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;

    /**
     * Stores references without null checks; problems appear only when get() dereferences them.
     */
    public MvpFragmentModule_ProvideGeoLockPresenterFactory(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider) {
        this.module = module;
        this.presenterManagerProvider = presenterManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.configRepositoryProvider = configRepositoryProvider;
    }

    @Override
    public GeoLockPresenter get() {
        // No caching happens here. Each call resolves all three providers again and calls the
        // module again.
        return provideGeoLockPresenter(this.module, this.presenterManagerProvider.get(), this.schedulerProvider.get(), this.configRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor, same arguments and order.
     */
    public static MvpFragmentModule_ProvideGeoLockPresenterFactory create(MvpFragmentModule module, Provider<PresenterManager> presenterManagerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<ConfigRepository> configRepositoryProvider) {
        return new MvpFragmentModule_ProvideGeoLockPresenterFactory(module, presenterManagerProvider, schedulerProvider, configRepositoryProvider);
    }

    public static GeoLockPresenter provideGeoLockPresenter(MvpFragmentModule instance, PresenterManager presenterManager, SchedulerProvider schedulerProvider, ConfigRepository configRepository) {
        // A null from the module triggers a NullPointerException with this message via
        // checkNotNull.
        return Preconditions.checkNotNull(instance.provideGeoLockPresenter(presenterManager, schedulerProvider, configRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
