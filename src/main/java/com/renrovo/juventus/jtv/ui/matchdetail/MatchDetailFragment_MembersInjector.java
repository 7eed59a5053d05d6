/*
 * Fills in a MatchDetailFragment's dependencies: each injectMembers call takes one value from each
 * provider and writes the presenter, then the presenter manager, into the fragment through the
 * helper methods of BaseMvpFragment_MembersInjector. create and the constructor just keep the two
 * providers for later calls.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MatchDetailFragment_MembersInjector implements MembersInjector<MatchDetailFragment> {
  private final Provider<MatchDetailPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public MatchDetailFragment_MembersInjector(Provider<MatchDetailPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<MatchDetailFragment> create(
      Provider<MatchDetailPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new MatchDetailFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(MatchDetailFragment instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
