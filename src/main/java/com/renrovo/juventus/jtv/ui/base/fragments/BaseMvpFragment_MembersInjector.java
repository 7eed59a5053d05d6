/*
 * Fills the presenter and PresenterManager fields of a BaseMvpFragment from two providers. create
 * builds an injector over the providers, and injectMembers takes one value from each provider per
 * call and writes it through the static inject methods, presenter first.
 */
package com.renrovo.juventus.jtv.ui.base.fragments;

import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

public final class BaseMvpFragment_MembersInjector<T extends BasePresenter> implements MembersInjector<BaseMvpFragment<T>> {
    /**
     * Whether each get returns a new or a shared instance depends on the provider's binding.
     */
    private final javax.inject.Provider<T> mPresenterProvider;
    private final javax.inject.Provider<PresenterManager> mPresenterManagerProvider;

    public BaseMvpFragment_MembersInjector(javax.inject.Provider<T> mPresenterProvider, javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {

        this.mPresenterProvider = mPresenterProvider;
        this.mPresenterManagerProvider = mPresenterManagerProvider;
    }

    public static <T extends BasePresenter> MembersInjector<BaseMvpFragment<T>> create(
            javax.inject.Provider<T> mPresenterProvider, javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
        return new BaseMvpFragment_MembersInjector<T>(mPresenterProvider, mPresenterManagerProvider);
    }

    /**
     * Direct field writes that work without a provider; mPresenterManager is reachable because it
     * is package-private and this class is in the same package.
     */
    public static <T extends BasePresenter> void injectMPresenter(BaseMvpFragment<T> instance, T mPresenter) {
        instance.mPresenter = mPresenter;
    }

    public static <T extends BasePresenter> void injectMPresenterManager(BaseMvpFragment<T> instance, PresenterManager mPresenterManager) {
        instance.mPresenterManager = mPresenterManager;
    }

    @Override
    public void injectMembers(BaseMvpFragment<T> instance) {
        injectMPresenter(instance, mPresenterProvider.get());
        injectMPresenterManager(instance, mPresenterManagerProvider.get());
    }
}
