/*
 * Describes one playable stream and its playback options, and decides whether switching to another
 * source needs the player restarted.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.Format

data class VideoSource @JvmOverloads constructor(
    val formatString : String,
    val uri: String,
    val name : String = formatString,
    val dvrType: DVRType = DVRType.full,
    val drms: List<VideoSourceDrm> = listOf(),
    val dai: DaiType = DaiType.None,
    val hdrType: HDRType = HDRType.none,
    val offset:Long = 0
) {

    val preferredDrm: VideoSourceDrm?
        get() {
            // A source without DRM, which is the default, has none.
            return drms.firstOrNull()
        }

    var format: Format = Format.fromString(formatString)

    companion object {
        val invalidStringFormat = "invalid"
        val invalidUrl = "__INVALID_URL__"

        @JvmStatic
        fun invalid(): VideoSource {
            return VideoSource(invalidStringFormat, invalidUrl)
        }
    }

    val isInvalid: Boolean
        get() = this.formatString == invalidStringFormat

    val isValid: Boolean
        get() = !this.isInvalid

    /**
     * copy runs the constructor again, so format is recomputed from formatString and a value
     * assigned to it is not carried over.
     */
    fun clone(): VideoSource {
        return copy()
    }

    fun needToRestart(source: VideoSource?) = when {
        source == null -> true
        format != source.format -> true
        dai != source.dai -> true
        // URI changes force a restart only without DAI: two sources with the same format and the
        // same DAI type other than None never restart.
        dai == DaiType.None && uri != source.uri -> true
        else -> false
    }
}
