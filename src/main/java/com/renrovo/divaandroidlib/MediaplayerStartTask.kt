/*
 * Starts playback of a loaded video. It works out an optional start time, watches for the player
 * becoming safe to draw, loads the stream into the media player service, then starts analytics,
 * marks the pipeline done and starts entitlement heartbeats. The start time comes from the
 * engine's deep link unless is24_7() holds. In highlight mode on a first load, it is replaced by
 * the first item's timecode instead. Everything runs in this fixed order within one run call.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastMetadata
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.TimeSpan2
import kotlin.jvm.internal.Ref

internal class MediaplayerStartTask(
        val engine: DivaEngine, private val newVideoData: VideoDataModel,
        private val oldVideoData: VideoDataModel?, private val drmData: DRMData, private val settingsData: SettingsModel) : Runnable {
    override fun run() {
        val context = engine.activityService.applicationContext
        // Without an application context the task returns before subscribing or loading, so
        // neither load nor pipelineDone is called.
        context ?: return

        var startTimeMilliseconds: Long? = null
        if (!newVideoData.is24_7()) {
            val deepLink_ = engine.deepLink
            deepLink_?.let {
                // A deep link of "0" is treated as "1"
                val deepLink = if (it != "0") { it } else { "1" }
                var startTimeNotLive: Long? = null
                // RELATIVE parses the link as a span in milliseconds. Any other type parses it as
                // a UTC string, and an unparsable string gives null through the safe call.
                if (engine.deepLinkType === DeepLinkType.RELATIVE) {
                    startTimeNotLive = TimeSpan2.parseMillis(deepLink, false, 1)
                } else {
                    startTimeNotLive = TimeAbsolute.parseUTCString(deepLink, null)?.time
                }
                startTimeMilliseconds = startTimeNotLive
            }
        }

        // A Ref holds the subscription so that the callback, which is created before subscribe
        // returns, can read and dispose it later.
        var sub: Ref.ObjectRef<Subscription<Boolean>?> = Ref.ObjectRef()
        sub.element = null
        sub.element = engine.mediaPlayerService.safeToDrawChanged.subscribe { safeToDraw ->
            MediaplayerStartSubscriptionLambda(this, sub).invoke(safeToDraw)
        }
        // Besides disposing itself in the callback, the subscription is also registered with the
        // engine's disposables.
        sub.element?.let { engine.disposables += it }

        // This runs after the deep-link parse, so on a first load (oldVideoData null) in highlight
        // mode it replaces any deep-link start time.
        if (engine.highlightsService.isHighlightMode() &&
                oldVideoData == null) {
            startTimeMilliseconds = engine.highlightsService.getFirstItemTimecodein()
            engine.deepLinkType = DeepLinkType.ABSOLUTE
        }

        with (engine.akamaiMediaAnalyticsService) {
            startTrace()
        }

        // Passed to load as a flag when a Chromecast session is already connected.
        val chromecastWillHandlePlayback = engine.chromecastService.connectionState == ChromecastConnectionState.connected

        with(engine.mediaPlayerService) {
            // The autoplay argument is true only when the app is in the foreground and either
            // multicam is off or the player's current streamingType is LIVE_SYNC. That LIVE_SYNC
            // check reads the media player service's type, not newVideoData's.
            this.load(newVideoData.preferredVideoSource.uri, newVideoData.preferredVideoSource.format, drmData,
                    newVideoData.streamingType, engine.activityService.isForeground && (!engine.multicamService.multicamMode || engine.mediaPlayerService.streamingType == StreamingType.LIVE_SYNC),
                    engine.deepLinkType, startTimeMilliseconds, chromecastWillHandlePlayback,
                    ChromecastMetadata.generate(engine.stringResolverService, newVideoData, engine.settingsService, engine.vocabularyService, drmData))
        }

        with(engine.convivaAnalyticsService) {
            this.mediaStart()
            this.updateMetadata(newVideoData, newVideoData.preferredVideoSource.uri)
            // Video open is tracked only when switching to a different video
            if (!newVideoData.videoId.equals(oldVideoData?.videoId, ignoreCase = true)) {
                engine.mediaPlayerAnalyticsService.trackVideoOpenAndEnable()
                // The event frequency from settings is converted to milliseconds before being
                // passed to playbackInfoEventStart.
                engine.mediaPlayerAnalyticsService.playbackInfoEventStart(settingsData.video.videoAnalyticsEventFrequency.toMilliseconds())
            }
        }
        engine.pipelineDone()

        engine.entitlementService.heartBeatStart()
    }
}
