/*
 * Fills a SettingsFragment's injected fields. injectMembers takes a value from each provider and
 * passes it to the base fragment's injector, which sets the presenter and then the presenter
 * manager. The providers are fixed when the injector is built, either directly or through create.
 */
package com.renrovo.juventus.jtv.ui.settings;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SettingsPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public SettingsFragment_MembersInjector(Provider<SettingsPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SettingsPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new SettingsFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Each call to get may return a new or a shared instance, depending on how that provider is
    // bound. The presenter is set before the presenter manager.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
