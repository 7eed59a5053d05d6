/*
 * Fills a GeoLockFragment's inherited presenter and presenter-manager fields from two providers.
 * create is the factory entry point. Each injectMembers call takes one instance from each provider
 * and passes it to the base-fragment injector's static setters.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeoLockFragment_MembersInjector implements MembersInjector<GeoLockFragment>
{
    /**
     * Supplies the presenter; get is called once for each fragment that is injected.
     */
    private final Provider<GeoLockPresenter> mPresenterProvider;
    private final Provider<PresenterManager> mPresenterManagerProvider;

    public GeoLockFragment_MembersInjector(Provider<GeoLockPresenter> mPresenterProvider
            , Provider<PresenterManager> mPresenterManagerProvider)
    {
        this.mPresenterProvider = mPresenterProvider;
        this.mPresenterManagerProvider = mPresenterManagerProvider;
    }

    public static MembersInjector<GeoLockFragment> create(Provider<GeoLockPresenter> presenterProvider
            , Provider<PresenterManager> presenterManagerProvider)
    {
        return new GeoLockFragment_MembersInjector(presenterProvider, presenterManagerProvider);
    }

    @Override
    public void injectMembers(GeoLockFragment instance)
    {
        // The presenter is set first and then the manager. Both providers are asked again on every
        // injectMembers call, so whether instances are shared depends only on how the providers
        // are scoped.
        BaseMvpFragment_MembersInjector.injectMPresenter(instance, this.mPresenterProvider.get());
        BaseMvpFragment_MembersInjector.injectMPresenterManager(instance
                , this.mPresenterManagerProvider.get());
    }
}
