/*
 * Ties a presenter to an MvpView subtype, attaching and detaching it.
 */
package com.renrovo.juventus.jtv.ui.base.presenters;

public interface Presenter<V extends MvpView> {

    void attachView(V view, boolean restoring);

    void detachView();
}
