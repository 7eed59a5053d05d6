/*
 * View contract for the account screen: it receives the homepage Item to open after logout;
 * showError comes from MvpView.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface AccountMvpView extends MvpView {
    //region MvpView
    void logoutUser(Item page);
    //endregion
}
