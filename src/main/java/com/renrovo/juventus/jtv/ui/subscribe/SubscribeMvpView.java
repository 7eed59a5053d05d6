/*
 * View contract for the subscribe screen: the presenter hands it the registration URL to open.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface SubscribeMvpView extends MvpView {
    //region MVP
    void openStartFreeMonth(String url);
    //endregion
}
