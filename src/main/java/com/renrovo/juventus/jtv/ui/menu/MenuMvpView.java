/*
 * Lists what MenuPresenter can ask the menu screen to do. It can render the list, the environment
 * label, the loader and the login state, or navigate somewhere. It can also control the drawer,
 * highlight the user name or environment selector, and open a browser link. Every navigate method
 * except navigateToLogin receives the Item that triggered it.
 */
package com.renrovo.juventus.jtv.ui.menu;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

import java.util.List;

public interface MenuMvpView extends MvpView {
    void showList(List<Item> items);
    void showEnvironment(String value);
    void showCustomLoading();
    void hideCustomLoading();
    void showNoUserLoggedUi();
    void showUser(String user);

    void navigateToLogin();
    void navigateToHome(Item item);
    void navigateToEnvironmentSelector(Item item);
    void navigateToUser(Item item);
    void navigateToChannel(Item item);
    void navigateToVideoList(Item item);
    void navigateToAllMatches(Item item);
    void navigateToSettings(Item item);
    void navigateToHelp(Item item);

    void closeDrawer();
    void highlightUserName();
    void highlightEnvironmentSelector();
    void disableDrawer();
    void openBrowserLink(String url);
}
