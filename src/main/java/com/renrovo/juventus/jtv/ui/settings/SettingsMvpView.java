/*
 * Adds to MvpView the one call the presenter uses to hand over the sectioned settings list.
 */
package com.renrovo.juventus.jtv.ui.settings;

import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

import java.util.List;

public interface SettingsMvpView extends MvpView {
    void showList(List<SettingItem> list);
}
