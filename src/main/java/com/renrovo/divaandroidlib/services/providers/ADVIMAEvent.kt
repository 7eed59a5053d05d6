/*
 * Closed set of IMA ad-playback events for exhaustive when handling; every variant except
 * AllAdsComplete and Tapped carries the affected Ad, which may be null, and compares by it.
 */
package com.renrovo.divaandroidlib.services.providers

import com.google.ads.interactivemedia.v3.api.Ad

sealed class ADVIMAEvent {

    class AllAdsComplete: ADVIMAEvent()
    class Tapped: ADVIMAEvent()

    data class Error(val ad: Ad?): ADVIMAEvent()
    data class Start(val ad: Ad?): ADVIMAEvent()
    data class SingleStart(val ad: Ad?): ADVIMAEvent()
    data class SingleComplete(val ad: Ad?): ADVIMAEvent()
    data class SingleSkip(val ad: Ad?): ADVIMAEvent()
    data class SingleClick(val ad: Ad?): ADVIMAEvent()
    data class Complete(val ad: Ad?): ADVIMAEvent()
    data class SkipStateChanged(val ad: Ad?): ADVIMAEvent()

}
