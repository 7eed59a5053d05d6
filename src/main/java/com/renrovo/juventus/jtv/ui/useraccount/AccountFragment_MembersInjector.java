/*
 * Injects an AccountFragment by taking one presenter and one presenter manager from their
 * providers and passing both to the base fragment's static setters, which own the fields. create
 * is a static factory with the same effect as the constructor.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<AccountPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public AccountFragment_MembersInjector(Provider<AccountPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<AccountPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new AccountFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // Each provider is asked once per injectMembers call.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
