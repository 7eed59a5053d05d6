/*
 * View contract that adds delivery of the loaded channel response.
 */
package com.renrovo.juventus.jtv.ui.channel;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

public interface ChannelMvpView extends BaseItemMvpView {

    void showList(ApiResponse channel);
}
