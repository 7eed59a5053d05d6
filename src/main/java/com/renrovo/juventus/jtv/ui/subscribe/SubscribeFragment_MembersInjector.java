/*
 * Injects a SubscribeFragment by taking one presenter and one presenter manager from their
 * providers and handing both to the base fragment's static setters, so the values land in fields
 * declared on BaseMvpFragment. create is a static factory with the same effect as the constructor.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeFragment_MembersInjector implements MembersInjector<SubscribeFragment> {
  private final Provider<SubscribePresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public SubscribeFragment_MembersInjector(Provider<SubscribePresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<SubscribeFragment> create(
      Provider<SubscribePresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new SubscribeFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(SubscribeFragment instance) {
    // Each injectMembers call asks each provider once, so each fragment instance gets whatever its
    // provider hands out at that moment.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
