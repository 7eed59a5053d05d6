/*
 * Callbacks through which the all-matches presenter drives its view: the title, the season label,
 * the pager of match pages and the season picker.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

import java.util.List;

public interface AllMatchesMvpView extends BaseItemMvpView {
    void showTitle(String title);

    void loadPager(List<Item> itemMatchesSeason);

    /**
     * season is the currently selected season, handed on to the picker dialog.
     */
    void loadSeason(List<Item> itemMatchesSeason, int season);

    void loadSeasonToolbar(String title);
}
