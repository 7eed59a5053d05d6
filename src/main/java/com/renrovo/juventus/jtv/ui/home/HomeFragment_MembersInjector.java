/*
 * Fills a HomeFragment's presenter and presenter manager from two providers, writing each through
 * the static setters of BaseMvpFragment_MembersInjector. Every injectMembers call asks each
 * provider for a fresh get(), so whether instances are shared depends on how the providers are
 * scoped.
 */
package com.renrovo.juventus.jtv.ui.home;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final javax.inject.Provider<HomePresenter> mPresenterProvider;

  private final javax.inject.Provider<PresenterManager> mPresenterManagerProvider;

  public HomeFragment_MembersInjector(
      javax.inject.Provider<HomePresenter> mPresenterProvider,
      javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<HomeFragment> create(
      javax.inject.Provider<HomePresenter> mPresenterProvider,
      javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
    return new HomeFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The presenter is set before the presenter manager, and both come from the provider instances
    // handed to the constructor or create.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(
        instance, mPresenterManagerProvider.get());
  }
}
