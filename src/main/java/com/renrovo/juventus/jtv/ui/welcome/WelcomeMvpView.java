/*
 * Contract the welcome presenter uses to show the list of notification settings and to close the
 * welcome screen once the choices are saved.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

import java.util.List;

public interface WelcomeMvpView extends MvpView {
    void closeWelcome();

    void showList(List<SettingItem> notifications);
}
