/*
 * Member injector for LoginFragment. It holds a provider for the presenter and one for the
 * presenter manager, and on each injectMembers call it takes one instance from each and hands them
 * to the base fragment's field setters.
 */
package com.renrovo.juventus.jtv.ui.login;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public LoginFragment_MembersInjector(
      Provider<LoginPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<LoginPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new LoginFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // get is called on every injection, so whether instances are shared depends on how the
    // providers are scoped.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(
        instance, mPresenterManagerProvider.get());
  }
}
