/*
 * View contract the match page presenter drives; showList receives the flattened header-and-match
 * list.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

import java.util.List;

public interface MatchPageMvpView extends BaseItemMvpView {
    void showList(List<Item> allMatchList);
}
