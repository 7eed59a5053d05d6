/*
 * Lists the reasons playback can switch videos. Each case fixes whether the ad phase and the
 * deeplink step run, and which video id is the target. Callers can branch on the sealed cases.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert

/**
 * Representation of the different types of video-switching
 */
sealed class VideoSwitchType {
    abstract val performAdPhase: Boolean
    abstract val performDeeplink: Boolean
    abstract val videoId: String

    class Initial: VideoSwitchType() {
        /**
         * The initial switch has an empty id and turns on both the deeplink and the ad phase.
         */
        override val videoId: String = ""
        override val performDeeplink: Boolean = true
        override val performAdPhase: Boolean = true
    }
    data class Multistream(override val videoId: String): VideoSwitchType() {
        /**
         * Multistream is the only case that skips the ad phase.
         */
        override val performAdPhase: Boolean = false
        override val performDeeplink: Boolean = true
    }
    data class VideoList(override val videoId: String): VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
    }
    data class Alert(val alert: PlayByPlayBodyAlert): VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
        /**
         * Alert and AlertBack read the id from the alert through a getter, each time it is
         * accessed.
         */
        override val videoId: String get() = alert.videoId
    }
    data class AlertBack(val alert: PlayByPlayBodyAlert): VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
        override val videoId: String get() = alert.videoId
    }
}
