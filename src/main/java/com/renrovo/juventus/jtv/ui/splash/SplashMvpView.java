/*
 * Callbacks the splash presenter uses: opening home with an item, showing a blocking dialog, and
 * localizing a setting's OneSignal tag.
 */
package com.renrovo.juventus.jtv.ui.splash;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface SplashMvpView extends MvpView {
    void navigateToHome(Item item);

    void showBlockingDialog();

    String getLocalizedOneSignalTag(SettingItem settingItem);
}
