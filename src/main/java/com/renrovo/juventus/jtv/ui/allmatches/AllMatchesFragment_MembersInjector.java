/*
 * Dagger injector that fills an AllMatchesFragment's presenter and presenter manager from two
 * providers. create wraps the providers. injectMembers takes a value from each provider on every
 * call and stores it through the base fragment injector's static setters, presenter first.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

public final class AllMatchesFragment_MembersInjector implements MembersInjector<AllMatchesFragment> {
  private final javax.inject.Provider<AllMatchesPresenter> mPresenterProvider;

  private final javax.inject.Provider<PresenterManager> mPresenterManagerProvider;

  public AllMatchesFragment_MembersInjector(javax.inject.Provider<AllMatchesPresenter> mPresenterProvider, javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<AllMatchesFragment> create(javax.inject.Provider<AllMatchesPresenter> mPresenterProvider, javax.inject.Provider<PresenterManager> mPresenterManagerProvider) {
    return new AllMatchesFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(AllMatchesFragment instance) {
    // Each injection asks the providers again, so whether the same presenter comes back depends on
    // the provider.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
