/*
 * Fills a MatchPageFragment's injected fields. injectMembers asks each provider for a value and
 * stores the presenter, then the presenter manager, through the base fragment's injector helpers,
 * since both fields belong to the base class. create is a static factory that does the same as the
 * constructor.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

public final class MatchPageFragment_MembersInjector implements MembersInjector<MatchPageFragment> {
    private final javax.inject.Provider<MatchPagePresenter> mPresenterProvider;

    private final javax.inject.Provider<PresenterManager> mPresenterManagerProvider;

    public MatchPageFragment_MembersInjector(
            javax.inject.Provider<MatchPagePresenter> mPresenterProvider,
            javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.mPresenterManagerProvider = mPresenterManagerProvider;
    }

    public static MembersInjector<MatchPageFragment> create(
            javax.inject.Provider<MatchPagePresenter> mPresenterProvider,
            javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
        return new MatchPageFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
    }

    @Override
    public void injectMembers(MatchPageFragment instance) {
        // The presenter must be set before the fragment's onCreate calls init on it.
        BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

        BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
    }
}
