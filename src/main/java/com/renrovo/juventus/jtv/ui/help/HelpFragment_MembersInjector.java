/*
 * Fills a HelpFragment's inherited presenter and presenter-manager fields from two providers.
 * create is the factory entry point. Each injectMembers call takes one instance from each provider
 * and passes it to the base-fragment injector's static setters.
 */
package com.renrovo.juventus.jtv.ui.help;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelpFragment_MembersInjector implements MembersInjector<HelpFragment>
{
    /**
     * Supplies the help presenter; get is called once for each fragment that is injected.
     */
    private final Provider<HelpPresenter> mPresenterProvider;
    private final Provider<PresenterManager> mPresenterManagerProvider;

    public HelpFragment_MembersInjector(Provider<HelpPresenter> mPresenterProvider
            , Provider<PresenterManager> mPresenterManagerProvider)
    {
        this.mPresenterProvider = mPresenterProvider;
        this.mPresenterManagerProvider = mPresenterManagerProvider;
    }

    public static MembersInjector<HelpFragment> create(Provider<HelpPresenter> presenterProvider
            , Provider<PresenterManager> presenterManagerProvider)
    {
        return new HelpFragment_MembersInjector(presenterProvider, presenterManagerProvider);
    }

    @Override
    public void injectMembers(HelpFragment instance)
    {
        // The presenter is set first and then the manager. Both providers are asked again on every
        // injectMembers call, so whether instances are shared depends on how the providers are
        // scoped.
        BaseMvpFragment_MembersInjector.injectMPresenter(instance, this.mPresenterProvider.get());
        BaseMvpFragment_MembersInjector.injectMPresenterManager(instance
                , this.mPresenterManagerProvider.get());
    }
}
