package com.renrovo.divaandroidlib

import android.view.View
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {

    lateinit var activityService: ActivityService
    lateinit var uiService: UIService
    lateinit var videoDataService: VideoDataService
    lateinit var multistreamService: MultistreamService
    lateinit var tokenizationService: TokenizationService
    lateinit var entitlementService: EntitlementService

    private lateinit var configuration: DivaConfiguration
    private var videoSwitchTypeLast: VideoSwitchType? = null
    private var errorDisplayed: Boolean = false

    /**
     * Throws if configuration has not been assigned, since it is lateinit.
     */
    fun videoComponentOpen() {
        videoComponentOpen(
            configuration.settingsUrl,
            configuration.videoId,
            configuration.entitlementUser,
            configuration.sharedKey
        )
    }

    fun videoSwitch(type: VideoSwitchType) {
        uiService.videoSwitch = true
        uiService.hdrEnabled = true
        advService.stop()

        videoSwitchTypeLast = type

        // Ids are compared ignoring case. The flags, advService.stop() and videoSwitchTypeLast
        // above still apply when the switch is skipped.
        if (uiService.currentVideoId.equals(type.videoId, true)) {
            Logger.debug("skipping video switch for videoId " + type.videoId)
            return
        }

        activityService.playerWrapper?.recommendationLayer?.hide()

        // Only an Alert switch produces a back alert. Every other type clears it, because it is
        // assigned unconditionally below.
        val alertBack: PlayByPlay? = when (type) {
            is VideoSwitchType.Alert -> {
                this.deepLinkToAlert(type.alert)
                // LIVE_SYNC streams store -1 instead of an absolute player time in the back alert.
                val ms = if (mediaPlayerService.streamingType == StreamingType.LIVE_SYNC) -1L else mediaPlayerService.currentTimeAbsolute().time
                // This return leaves videoSwitch itself, not just the branch, so a missing title
                // or videoId cancels the whole switch after the player state above was already
                // changed.
                val title: String = videoDataService.videoData?.title ?: return
                val videoId: String = videoDataService.videoData?.videoId ?: return
                AlertsService.backAlert(videoId, title, ms)
            }
            else -> {
                if (type is VideoSwitchType.AlertBack) {
                    this.deepLinkToAlert(type.alert)
                }
                null
            }
        }

        retryService.reset()
        alertsService.stop()
        alertsService.alertBack = alertBack
        alertsService.currentPbpInvalidate()
        uiService.zoomMode.active = false
        recommendationService.stop()

        if (type.performDeeplink) {
            // This must run before videoComponentClose(), which stops and resets the player whose
            // current time it reads.
            this.deepLinkToCurrentMediaPlayerTime()
        }

        videoComponentClose()

        // Stops the player even in chromecast mode, where videoComponentClose() leaves it running.
        mediaPlayerService.stop()

        Logger.debug("opening video " + type.videoId)
        stringResolverService.addParam("v.id", type.videoId)
        // Set after videoComponentClose(), which nulls currentVideoId.
        uiService.currentVideoId = type.videoId

        // Max reached time and pushed video time restart from zero for the new video.
        mediaPlayerService.setMaxTimeReach(0L, true)
        pushService.receiveVideoTime(0, 0, 0)
        if (type.performAdPhase) {
            pushService.receiveVideoData(null, VideoDataModel())
        }

        this.videodataLoad()
    }

    fun videoSwitchRecommendation(videoid: String) {
        recommendationService.cleanData()
        activityService.playerWrapper?.recommendationLayer?.hide()
        videoSwitch(VideoSwitchType.VideoList(videoid))
    }

    fun videoComponentClose() {
        Logger.debug(".")

        akamaiMediaAnalyticsService.close()
        convivaAnalyticsService.sessionStop()

        uiService.currentVideoId = null
        errorService.clear()
        errorDisplayed = false

        multistreamService.stopPolling()

        exitMulticamModeIfNeeded()
        activityService.playerWrapper?.chaptersLayer?.hideLayer()

        exitTabletOverlayIfNeeded()
        exitSettingsIfNeeded()

        entitlementService.heartBeatStop()

        videoDataService.canPoll(false)
        videoDataService.cancel()
        daiService.cancel()

        melmeTixService.input = melmeTixService.input.copy(videoId = "")
        mediaPlayerAnalyticsService.trackVideoPlaybackInfoEvent()
        mediaPlayerAnalyticsService.trackVideoCloseAndDisable(mediaPlayerAnalyticsService.collectData())
        mediaPlayerAnalyticsService.playbackInfoEventStop()

        exitVRModeIfNeeded()

        // In chromecast mode the player is neither stopped nor reset.
        if (!mediaPlayerService.chromecastMode) {
            mediaPlayerService.stop()
            mediaPlayerService.reset()
        }

        tokenizationService.cancel()
        entitlementService.cancel()

        // onPause and onResume are removed here too, so the re-subscription below leaves one
        // handler each, however often close runs.
        listOf(
            vocabularyService.dataLoaded(),
            vocabularyService.dataError(),
            settingsService.settingsLoaded(),
            videoDataService.videoDataChange,
            videoDataService.videoDataErroChange,
            activityService.onPause,
            activityService.onResume
        ).forEach { it.unsubscribe(this) }

        advService.prerollComplete.unsubscribe(this)

        // Only the background pause/resume handlers stay subscribed after closing
        activityService.onPause.subscribe(this) { backgroundPause(it) }
        activityService.onResume.subscribe(this) { backgroundResume(it) }

        // A close event is tracked only for a timeline layer that is on screen.
        val timelineLayer = activityService.playerWrapper?.timelineLayer
        if (timelineLayer?.onScreen() == true) {
            activityService.playerWrapper?.timelineLayer?.trackClose()
        }

        val cards = activityService.playerWrapper?.controlsLayer?.wizardView
        if (cards?.visibility == View.VISIBLE) {
            activityService.playerWrapper?.controlsLayer?.wizardView?.trackCloseEvent()
        }

        // The reset comes after the close and playback events above have collected and sent their
        // data.
        mediaPlayerAnalyticsService.reset()
    }

    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService

    lateinit var mediaPlayerService: MediaPlayerService

    lateinit var errorService: ErrorService

    lateinit var advService: ADVService

    lateinit var pushService: PushService

    lateinit var stringResolverService: StringResolverService

    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
}
