/*
 * Dagger members injector for VideoDescriptionFragment. It holds providers for the presenter and
 * the PresenterManager, and on injectMembers it takes one value from each and assigns them through
 * the base fragment's static injection helpers.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoDescriptionFragment_MembersInjector
    implements MembersInjector<VideoDescriptionFragment> {
  private final Provider<VideoDescriptionPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public VideoDescriptionFragment_MembersInjector(
      Provider<VideoDescriptionPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<VideoDescriptionFragment> create(
      Provider<VideoDescriptionPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new VideoDescriptionFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(VideoDescriptionFragment instance) {
    // Each call asks both providers again, so the provider scope decides whether instances are
    // shared; the presenter is assigned before the manager.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
