/*
 * Dagger members injector for VideoListFragment. It keeps providers for the VideoListPresenter and
 * the PresenterManager, and when injectMembers runs it pulls one value from each and stores them
 * through the base fragment's static injection helpers.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoListFragment_MembersInjector implements MembersInjector<VideoListFragment> {
  private final Provider<VideoListPresenter> mPresenterProvider;

  private final Provider<PresenterManager> mPresenterManagerProvider;

  public VideoListFragment_MembersInjector(
      Provider<VideoListPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPresenterManagerProvider = mPresenterManagerProvider;
  }

  public static MembersInjector<VideoListFragment> create(
      Provider<VideoListPresenter> mPresenterProvider,
      Provider<PresenterManager> mPresenterManagerProvider) {
    return new VideoListFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
  }

  @Override
  public void injectMembers(VideoListFragment instance) {
    // Each call asks the providers again, so the provider scope decides whether instances are
    // shared between fragments.
    BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
  }
}
