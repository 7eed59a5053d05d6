/*
 * View contract for the video list screen, adding delivery of the loaded response to the base item
 * view calls.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

public interface VideoListMvpView extends BaseItemMvpView {

    void showList(ApiResponse videoList);

}
