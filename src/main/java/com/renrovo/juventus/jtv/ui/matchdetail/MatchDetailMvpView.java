/*
 * Adds to the base item view the single callback that receives the list of Items for the grid and
 * a separate Item whose images fill the header.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

import java.util.List;

public interface MatchDetailMvpView extends BaseItemMvpView {
    void showList(List<Item> items, Item dummyItem);
}
