/*
 * Contract RenewPresenter uses to ask its view to open the renewal URL it resolved.
 */
package com.renrovo.juventus.jtv.ui.renew;

import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface RenewMvpView extends MvpView {
	void openRenew(String url);
}
