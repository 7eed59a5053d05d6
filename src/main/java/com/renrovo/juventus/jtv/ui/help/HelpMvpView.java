/*
 * View contract that the help presenter drives: show the list and the title, open a URL, or start
 * a mail to an address with the user id.
 */
package com.renrovo.juventus.jtv.ui.help;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface HelpMvpView extends MvpView {
    void showList(ApiResponse help);

    void showTitle(String title);

    void navigateToUrl(String url);

    /**
     * HelpPresenter passes the mail address here as the first argument, with any "mailto:" prefix
     * removed.
     */
    void openMailComposer(String url, String userId);
}
