/*
 * Fills the fragment's presenter and presenter-manager fields through the base fragment's injector
 * helpers. Each time injectMembers runs, it takes values from two providers. create is a static
 * factory that does the same as the constructor.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnvironmentSelectorFragment_MembersInjector
    implements MembersInjector<EnvironmentSelectorFragment> {
  private final Provider<EnvironmentSelectorPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public EnvironmentSelectorFragment_MembersInjector(
      Provider<EnvironmentSelectorPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<EnvironmentSelectorFragment> create(
      Provider<EnvironmentSelectorPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new EnvironmentSelectorFragment_MembersInjector(
        mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(EnvironmentSelectorFragment instance) {
    // get() is called on every injection, so whether two fragments share a presenter depends on
    // how the provider is scoped.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(
        instance, mPresenterManagerProvider.get());
  }
}
