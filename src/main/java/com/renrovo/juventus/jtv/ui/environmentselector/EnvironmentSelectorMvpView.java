/*
 * Callbacks the environment presenter makes on its view: show the environment list, or restart the
 * app after a switch.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import com.renrovo.juventus.jtv.data.models.config.Environment;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

import java.util.List;

public interface EnvironmentSelectorMvpView extends MvpView {
    void restartApp();
    void showList(List<Environment> data);
}
