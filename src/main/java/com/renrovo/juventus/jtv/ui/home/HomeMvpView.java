/*
 * Declares what the home presenter can ask the home screen to do: append item rows, set or drop
 * the top header, open the welcome screen, or open a URL.
 */
package com.renrovo.juventus.jtv.ui.home;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

import java.util.List;

public interface HomeMvpView extends BaseItemMvpView {

    void addContent(List<Item> items);
    void removeTopEditoria();
    void showTopEditorial(Section topEditorialSection, int headerHeight, Boolean isLogged);

    void navigateToWelcome();

    void openStartFreeMonth(String url);
}
