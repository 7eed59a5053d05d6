/*
 * Callbacks a login view implements: one per validation failure, one for network errors, one for
 * success, and one to open the subscribe page URL.
 */
package com.renrovo.juventus.jtv.ui.login;

import com.renrovo.juventus.jtv.data.ErrorResponse;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface LoginMvpView extends MvpView {
    void emailMandatory();
    void emailNotValid();
    void passwordMandatory();
    void passwordLength(int i);
    void showNetworkError(ErrorResponse errorResponse);
    void onLoginSuccess();
    void openStartFreeMonth(String url);
}
