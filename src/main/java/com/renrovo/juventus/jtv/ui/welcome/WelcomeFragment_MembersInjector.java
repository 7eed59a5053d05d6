/*
 * Dagger members injector for the welcome fragment. It holds providers for the presenter and the
 * presenter manager; each injectMembers call takes one instance from each and sets them through
 * the base fragment's static injection helpers. create only wraps the constructor.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<WelcomePresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public WelcomeFragment_MembersInjector(
      Provider<WelcomePresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<WelcomeFragment> create(
      Provider<WelcomePresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new WelcomeFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }


  /**
   * The presenter is set before the presenter manager. Each call asks the providers again, so
   * their scoping decides whether instances are shared.
   */
  public void injectMembers(WelcomeFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }

}
