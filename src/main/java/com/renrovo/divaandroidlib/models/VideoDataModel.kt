/*
 * Holds the metadata for one video and works out which of its sources to play.
 * withPreferredVideoSource and getPreferredSource scan `sources` against ordered name lists and
 * store the winner in preferredVideoSource. The time values, the restart check and the 24/7 check
 * all read that chosen source, so the source should be picked before they are used. Most
 * operations return modified copies, but initPreferredSource changes the current instance.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date
import java.util.HashMap
import kotlin.math.max

/**
 * The data-class copy() is shallow, so copies share the lists and the mutable customAttributes
 * map.
 */
data class VideoDataModel(
    val thumbnailUrl: String? = null,
    val videoDescription: String? = null,
    val lang: String? = null,
    val publicationDate: String? = null,
    val area: String? = null,
    val section: String? = null,
    val tournament: String? = null,
    val category1: String? = null,
    val category2: String? = null,
    val category3: String? = null,
    val category4: String? = null,
    val category5: String? = null,
    val category6: String? = null,
    val category7: String? = null,
    val category8: String? = null,
    val category9: String? = null,
    val category10: String? = null,
    val assetId: String? = null,
    val eventId: String? = null,
    val isMultistream: String? = null,
    val timeCodeIn: String? = null,
    val duration: String? = null,
    val trimIn: Long? = null,
    val trimOut: Long? = null,
    val postrollTemplate: String? = null,
    val videoSourceURLTokenized: String? = null,
    val title: String? = null,
    val videoId: String? = null,
    val kind: String? = null,
    val camId: String? = null,
    val alternateId: String? = null,
    val tags: String? = null,
    val audioTrackDefault: String? = null,
    val audioTracks: List<AudioTrack> = emptyList(),
    val assetState: Int = 0,
    val is360: Boolean = false,
    val mode360: Mode360 = Mode360.MONOSCOPIC,
    val prerollTemplate: String? = null,
    val sources: List<VideoSource> = emptyList(),
    val translations: List<Translation> = emptyList(),
    val customAttributes: MutableMap<String, String> = HashMap(),
    val melmetixProgramId: String = "",
    var preferredVideoSource: VideoSource = VideoSource.invalid(),
    val capabilities: Capabilities = Capabilities()
) {

    // Builds a model that only carries the video id
    constructor(id: String?) : this(videoId = id)

    enum class Mode360(val value: String) {
        UP_DOWN("UPDOWN360"),
        MONOSCOPIC("MONOSCOPIC360")
    }

    // Computed in the constructor, and copy() runs the constructor too, so a copy with a new
    // assetState gets a matching value: 2 gives LIVE_SYNC, and any other value gives ON_DEMAND.
    val streamingType = initStreamType(assetState)

    private fun initStreamType(assetState: Int): StreamingType {
        return when (assetState) {
            2 -> StreamingType.LIVE_SYNC
            else -> StreamingType.ON_DEMAND
        }
    }

    // True only for live-sync assets (state 2) whose chosen source has no DVR, so a state-2 video
    // with an invalid or DVR-enabled source returns false.
    fun is24_7(): Boolean = assetState == 2 && preferredVideoSource.dvrType == DVRType.none

    // Only the preferred source is copied again, and every other reference is shared with the
    // original.
    fun deepCopy(): VideoDataModel {
        return this.copy(
            preferredVideoSource = this.preferredVideoSource.copy()
        )
    }

    // The first translation whose code matches without regard to case wins, so "EN" matches "en".
    // A missing translation, or a null field in it, keeps the current value.
    fun withLocale(locale: String): VideoDataModel {
        val translation = translations.firstOrNull {
            it.languageCode.equals(locale, true)
        }

        return this.copy(
            title = translation?.title ?: this.title,
            videoDescription = translation?.description ?: this.videoDescription
        )
    }

    fun getPreferredAudioTrack(): AudioTrack? {
        val audioTracks = audioTracks.filter { !it.id.isNullOrEmpty() }
        // The fallback takes the first track of the unfiltered list, even one without an id; a
        // video without audio tracks gives null.
        return  audioTracks.firstOrNull { it.id.equals(audioTrackDefault, true) } ?: this.audioTracks.firstOrNull()
    }

    // Priorities form the outer loop, so for the list ["hls", "dash"] an HLS source wins even if a
    // DASH source comes first in `sources`. When HDR10 is preferred and nothing matches, the call
    // recurses once with HDR off. That second pass accepts only sources whose hdrType is none. An
    // invalid source is returned when nothing matches.
    fun withPreferredVideoSource(
        priorities: List<String>,
        prioritiesChromecast: List<String>,
        isChromecastConnected: Boolean,
        preferHdr10: Boolean
    ): VideoDataModel {
        val finalPriorities = if (isChromecastConnected) prioritiesChromecast else priorities

        val hdrTypeOfInterest = if (preferHdr10) HDRType.hdr10 else HDRType.none

        // First select the right source based on description and the priorities
        finalPriorities.forEach { priority ->
            sources.forEach { source ->
                if (source.format != Format.UNSUPPORTED && priority.equals(source.name, true) && source.hdrType == hdrTypeOfInterest) {
                    return this.copy(preferredVideoSource = source)
                }
            }
        }

        if (hdrTypeOfInterest != HDRType.none)
            return withPreferredVideoSource(priorities, prioritiesChromecast, isChromecastConnected, false)

        return this.copy(preferredVideoSource = VideoSource.invalid())
    }

    // The checks run in this order: null means restart, the same instance means no restart, and a
    // different type means restart. Otherwise the decision is left to the preferred sources.
    fun needToRestartVideo(oldConfig: Any?): Boolean {
        return when {
            oldConfig == null -> true
            this === oldConfig -> false
            oldConfig !is VideoDataModel -> true
            else -> preferredVideoSource.needToRestart(oldConfig.preferredVideoSource)
        }
    }

    // A null oldConfig falls into the second branch and means an update is needed.
    fun needToUpdate360(oldConfig: Any?): Boolean {
        return when {
            this === oldConfig -> false
            oldConfig == null || oldConfig !is VideoDataModel -> true
            is360 == oldConfig.is360 && mode360 == oldConfig.mode360 -> false
            else -> true
        }
    }

    // Unlike withPreferredVideoSource, this changes this instance and ignores HDR type.
    fun initPreferredSource(preferredDescriptionToTest: List<String>?) {
        preferredVideoSource = getPreferredSource(preferredDescriptionToTest)
    }

    // A null list gives an invalid source, and so does a list in which no name matches a supported
    // source.
    fun getPreferredSource(preferredDescriptionsToTest: List<String>?): VideoSource {
        if (preferredDescriptionsToTest == null) {
            return VideoSource.invalid()
        }
        sources?.let { allSources ->
            preferredDescriptionsToTest.forEach { preferredDescriptionToTest ->
                allSources.forEach { source ->
                    if (source.format != Format.UNSUPPORTED && preferredDescriptionToTest.equals(source.name, true)) {
                        return source
                    }
                }
            }
        }
        return VideoSource.invalid()
    }

    // True if at least one source has the given HDR type, whatever source is preferred.
    fun hashHdr(type: HDRType) = sources.any { it.hdrType == type }

    val timeCodeInWithOffset: String? get() = getTimeWithOffset()

    // trimIn is scaled by 1000 before the offset is subtracted, and the result is clamped at zero.
    // For trimIn 5 and offset 2000 the result is 3000, while offset 8000 gives 0.
    val triminWithOffset: Long get() = max(0L, (trimIn ?: 0L) * 1000 - preferredVideoSource.offset)

    // The raw timeCodeIn is returned when the source is invalid or the offset is zero. An
    // unparseable time code is treated as epoch 0 plus the offset.
    private fun getTimeWithOffset(): String? {
        var timeCode: String? = this.timeCodeIn

        if (!this.preferredVideoSource.isInvalid && this.preferredVideoSource.offset != 0L) {
            val date = TimeAbsolute.parse(this@VideoDataModel.timeCodeIn) ?: Date(0L)
            val dd = date.time + this@VideoDataModel.preferredVideoSource.offset
            timeCode = TimeAbsolute.formatter.format(Date(dd))
        }
        return timeCode
    }
}
