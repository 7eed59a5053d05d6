/*
 * Dagger members injector for ChannelFragment that fills the presenter and the PresenterManager
 * fields declared in BaseMvpFragment. Each injectMembers call asks both providers for a value.
 */
package com.renrovo.juventus.jtv.ui.channel;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelFragment_MembersInjector implements MembersInjector<ChannelFragment> {
  private final Provider<ChannelPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public ChannelFragment_MembersInjector(
      Provider<ChannelPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<ChannelFragment> create(
      Provider<ChannelPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    // Passes the two providers straight to the constructor; nothing is resolved until
    // injectMembers runs.
    return new ChannelFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(ChannelFragment instance) {
    // The static helpers of the base fragment's injector write the fields, since they are declared
    // in BaseMvpFragment rather than in ChannelFragment.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
