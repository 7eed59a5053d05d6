/*
 * Callbacks a presenter uses to drive its screen: error and info messages, the standard loading
 * indicator and the soft keyboard.
 */
package com.renrovo.juventus.jtv.ui.base.presenters;

public interface MvpView {

    void showError();

    void showError(String errorBody);

    void showInfo(String infoMsg);

    void showError(Throwable t);

    void showStandardLoading();

    void hideStandardLoading();

    void hideSoftKeyboard();
}
