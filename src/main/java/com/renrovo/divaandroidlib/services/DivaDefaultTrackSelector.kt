/*
 * Pairs a fixed adaptive selection factory with a replaceable parameters value. To change one
 * setting, a caller assigns parameters = parameters.withX(...), because nothing edits the current
 * value in place.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.android.exoplayer2.trackselection.TrackSelection
import com.renrovo.android.exoplayer2.trackselection.TrackSelector

/**
 * Track selector of the player: adaptive video selection through adaptiveTrackSelectionFactory,
 * constrained by parameters (preferred audio and text languages, bitrate limits, viewport).
 * Parameters are immutable; each with* call returns a changed copy.
 */
class DivaDefaultTrackSelector(val adaptiveTrackSelectionFactory: TrackSelection.Factory) : TrackSelector() {

    /**
     * The defaults leave every limit open: bitrate from 0 to Int.MAX_VALUE, width and height
     * Int.MAX_VALUE, no preferred languages, starting bitrate 0.
     */
    data class Parameters(
            val preferredAudioLanguage: String? = null,
            val preferredTextLanguage: String? = null,
            val maxVideoBitrate: Int = Int.MAX_VALUE,
            val minVideoBitrate: Int = 0,
            val startingVideoBitrate: Int = 0,
            val maxVideoWidth: Int = Int.MAX_VALUE,
            val maxVideoHeight: Int = Int.MAX_VALUE,
            val viewportOrientationMayChange: Boolean = true
    ) {
        /**
         * Passing null puts the preference back to its default.
         */
        fun withPreferredAudioLanguage(language: String?) = copy(preferredAudioLanguage = language)
        fun withPreferredTextLanguage(language: String?) = copy(preferredTextLanguage = language)
        fun withMaxVideoBitrate(bitrate: Int) = copy(maxVideoBitrate = bitrate)
        fun withMinVideoBitrate(bitrate: Int) = copy(minVideoBitrate = bitrate)
        fun withStartingVideoBitrate(bitrate: Int) = copy(startingVideoBitrate = bitrate)
        /**
         * Sets width, height and the orientation flag together in one copy. For example,
         * withViewportSize(1280, 720, false) on the defaults gives maxVideoWidth 1280,
         * maxVideoHeight 720 and viewportOrientationMayChange false, with the bitrates unchanged.
         */
        fun withViewportSize(width: Int, height: Int, orientationMayChange: Boolean) =
                copy(maxVideoWidth = width, maxVideoHeight = height, viewportOrientationMayChange = orientationMayChange)
    }

    /**
     * Starts with the unconstrained defaults and is replaced whole rather than edited.
     */
    var parameters: Parameters = Parameters()
}
