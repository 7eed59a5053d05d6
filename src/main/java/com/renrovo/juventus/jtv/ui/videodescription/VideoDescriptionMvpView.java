/*
 * Marker view contract for the video description screen; it adds nothing to BaseItemMvpView.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;

public interface VideoDescriptionMvpView extends BaseItemMvpView {}
