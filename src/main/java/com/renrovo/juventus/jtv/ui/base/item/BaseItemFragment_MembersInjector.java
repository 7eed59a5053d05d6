/*
 * Fills a BaseItemFragment's presenter and presenter-manager fields from Dagger providers. create
 * wraps the two providers, and each injectMembers call asks both for a value and hands them to the
 * BaseMvpFragment injector helpers, presenter first. Whether a fragment receives a fresh or a
 * shared instance depends on each provider's scope.
 */
package com.renrovo.juventus.jtv.ui.base.item;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseItemFragment_MembersInjector<T extends BaseItemPresenter>
    implements MembersInjector<BaseItemFragment<T>> {
  private final Provider<T> mPresenterProvider;
  private final Provider<PresenterManager> mPresenterManagerProvider;

  public BaseItemFragment_MembersInjector(
      Provider<T> mPresenterProvider, Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static <T extends BaseItemPresenter> MembersInjector<BaseItemFragment<T>> create(
      Provider<T> mPresenterProvider, Provider<PresenterManager> mPresenterManagerProvider) {
    return new BaseItemFragment_MembersInjector<T>(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(BaseItemFragment<T> instance) {
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
