/*
 * Marker view contract for the geo-lock screen; it adds nothing to MvpView.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import com.renrovo.juventus.jtv.ui.base.presenters.MvpView;

public interface GeoLockMvpView extends MvpView
{

}
