package com.renrovo.juventus.jtv.ui.allmatches;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.a;

/**
 * Sets the presenter and presenter manager fields that the base MVP fragment declares, taking one
 * instance from each provider on every injection.
 */
public final class AllMatchesFragment_MembersInjector implements a<AllMatchesFragment> {
  private final i.a.a<AllMatchesPresenter> mPresenterProvider;

  private final i.a.a<PresenterManager> mPresenterManagerProvider;

  public AllMatchesFragment_MembersInjector(i.a.a<AllMatchesPresenter> mPresenterProvider, i.a.a<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static a<AllMatchesFragment> create(i.a.a<AllMatchesPresenter> mPresenterProvider, i.a.a<PresenterManager> mPresenterManagerProvider) {
    return new AllMatchesFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(AllMatchesFragment instance) {
    // The presenter is set before the manager, both through the base fragment's static setters.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }

  /**
   * Untyped overload; anything other than an AllMatchesFragment throws ClassCastException.
   */
  public void injectMembers(Object instance) {
      injectMembers((AllMatchesFragment)instance);
  }
}
