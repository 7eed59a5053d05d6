/*
 * Decides whether playback lies inside the current ad. start records a window from the given time
 * to that time plus the ad's duration, and each receivePlayerTime call recomputes adActive against
 * it. adActive is delegated through obsEvent with adActiveChange, which init subscribes to for
 * debug logging.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.google.ads.interactivemedia.v3.api.Ad
import kotlin.properties.Delegates

/**
 * Tracks whether the player time lies inside the time span of the current ad.
 */
class IMADAIWorkaround : Disposable {

    var adStartTime: Double = 0.0
    var adEndTime: Double = 0.0

    val adActiveChange = Event<Boolean>()
    var adActive: Boolean by Delegates.obsEvent(false, adActiveChange)

    init {
        this.adActiveChange.subscribe { Logger.debug(this.adActive) }
    }

    override fun dispose() {
        this.adActiveChange.dispose()
    }

    fun receivePlayerTime(time: Double) {
        // The window is half-open: with start 10 and duration 15, time 24.9 is active but 25 is
        // not, and a zero duration never activates.
        this.adActive = (time < this.adEndTime) && (time >= this.adStartTime)
    }

    fun reset() {
        this.adStartTime = 0.0
        this.adEndTime = 0.0
        this.adActive = false
    }

    fun start(time: Double, ad: Ad) {
        this.reset()
        this.adStartTime = time
        this.adEndTime = this.adStartTime + ad.duration
        this.receivePlayerTime(time)
    }

}
