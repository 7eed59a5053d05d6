/*
 * Sets the presenter and presenter manager on a SplashFragment by taking one instance from each
 * provider per injectMembers call and handing it to the base fragment's injection methods. The
 * providers are fixed at construction, and create is a static factory for the same constructor.
 */
package com.renrovo.juventus.jtv.ui.splash;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<SplashPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public SplashFragment_MembersInjector(
      Provider<SplashPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<SplashPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new SplashFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    // Each call asks the providers anew, so every injected fragment gets whatever instance the
    // provider supplies at that moment.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
