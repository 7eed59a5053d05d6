/*
 * Fills the two fields RenewFragment inherits from BaseMvpFragment, its presenter and the
 * PresenterManager, taking one instance from each Provider on every injectMembers call.
 * RenewFragment.onCreate triggers this through its fragment component. create is a static factory
 * that does the same as the constructor.
 */
package com.renrovo.juventus.jtv.ui.renew;

import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment_MembersInjector;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RenewFragment_MembersInjector implements MembersInjector<RenewFragment> {
	private final Provider<RenewPresenter> mPresenterProvider;

	private final Provider<PresenterManager> mPresenterManagerProvider;

	public RenewFragment_MembersInjector(Provider<RenewPresenter> mPresenterProvider, Provider<PresenterManager> mPresenterManagerProvider) {
		this.mPresenterProvider = mPresenterProvider;
		this.mPresenterManagerProvider = mPresenterManagerProvider;
	}

	public static MembersInjector<RenewFragment> create(Provider<RenewPresenter> mPresenterProvider, Provider<PresenterManager> mPresenterManagerProvider) {
		return new RenewFragment_MembersInjector(mPresenterProvider, mPresenterManagerProvider);
	}

	@Override
	public void injectMembers(RenewFragment instance) {
		// get() is called again on each injection, so whether the fragment receives a new
		// presenter or a shared one depends on the provider's scope.
		BaseMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
		BaseMvpFragment_MembersInjector.injectMPresenterManager(instance, mPresenterManagerProvider.get());
	}
}
