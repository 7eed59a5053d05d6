/*
 * Lists the calls a presenter of item screens makes on its view: one navigation method per
 * destination, plus hiding the immediate loading indicator and showing the empty state.
 */
package com.renrovo.juventus.jtv.ui.base.item;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;

public interface BaseItemMvpView extends MvpView {

    void navigateToVideoList(Item item);

    void navigateToChannel(Item item);

    void navigateToMatchDetail(Item item);

    void navigateToVideoDescription(Item item);

    void navigateToSubscribe();

    void navigateToRenew();

    void navigateGeoLock();

    void navigateToVideoPlayer(DivaSettings divaSettings);

    /**
     * The presenter passes true after a 401 error and false when a logged-out user taps a playable
     * item.
     */
    void navigateToLogin(boolean forced);

    void hideImmediateStandardLoading();

    void showNoDataFound();

}
