/*
 * Dagger members injector for MenuFragment. On each injectMembers it calls get on both providers
 * and stores the results into the presenter and presenter manager fields through
 * BaseMvpFragment_MembersInjector. The providers are fixed at construction. Whether each injection
 * receives a new or a shared instance depends on how those providers are scoped.
 */
package com.renrovo.juventus.jtv.ui.menu;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<MenuPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public MenuFragment_MembersInjector(
      Provider<MenuPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<MenuFragment> create(
      Provider<MenuPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new MenuFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    // Presenter is set before the presenter manager, each from a fresh get call on its provider.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
