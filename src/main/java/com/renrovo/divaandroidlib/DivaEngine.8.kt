package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.receiveVideoData
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date

open class DivaEngine : DisposableBase() {

    private lateinit var configuration: DivaConfiguration
    lateinit var activityService: ActivityService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var analyticService: AnalyticService
    lateinit var entitlementService: EntitlementService
    lateinit var errorService: ErrorService
    lateinit var melmeTixService: MelmeTixService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var menuService: MenuService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var stringResolverService: StringResolverService
    lateinit var uiService: UIService
    lateinit var videoDataService: VideoDataService

    protected fun videodataLoad() {
        val thiz = this

        val settingData = settingsService.settingData ?: return

        // Vocabulary listeners are dropped before the early return on a missing videoDataPath, so
        // they are released even when no video data loads.
        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)

        val videoDataPath = settingData.videoData?.videoDataPath ?: return
        Logger.debug("Loading first video data...")

        // Old handlers are removed before subscribing again, so repeated loads do not stack
        // duplicate handlers on this engine.
        videoDataService.videoDataChange.unsubscribe(this)
        videoDataService.videoDataErroChange.unsubscribe(this)

        videoDataService.videoDataChange.subscribeCompletion(this, { x -> thiz.videodataLoadedFirst(x.first, x.second) })
        // Null error emissions are ignored.
        videoDataService.videoDataErroChange.subscribe(this, { e -> if (e != null) thiz.videodataError(e) })

        entitlementService.reset()
        try {
            // A missing interval becomes 0. toInt keeps only the low 32 bits, so values above
            // Int.MAX_VALUE wrap around.
            val pollingIntervalMillisec = (settingData.videoData?.pollingIntervalMillisec ?: 0L).toInt()
            val videoPlatformPriority = settingData.video.videoPlatformsPriority
            val cultureResolved = stringResolverService.resolve("{d.culture}")
            videoDataService.init(videoDataPath, pollingIntervalMillisec, videoPlatformPriority, cultureResolved)

            if (highlightsService.isHighlightMode) {
                analyticService.trackHighlightsMode(configuration.highlightsMode)
            }

            activityService.onPause.subscribe(thiz, { videoDataService.backgroundMode(true) })
            activityService.onResume.subscribe(thiz, { videoDataService.backgroundMode(false) })
        } catch (ex: Exception) {
            errorService.error(Errors.videoDataError())

            videoDataService.videoDataChange.unsubscribe(thiz)
            videoDataService.videoDataErroChange.unsubscribe(thiz)

            exitVRModeIfNeeded()

            alertsService.backAlertShowIfNeeded()
            this.pipelineDone()
        }
    }

    protected fun videodataLoaded(model: VideoDataModel?, newVideoData: VideoDataModel, isSameChannel: Boolean) {

        val settingData = settingsService.settingData ?: return

        Logger.debug("Video data loaded")
        // While a heartbeat error is set, the whole update is ignored.
        if (entitlementService.heartBeatError != null) return

        if (newVideoData.needToRestartVideo(model)) {
            retryService.reset()
        }

        val isPlayerInitialized = mediaPlayerService.state != State.NULL
        // needRefresh: if needToRestartVideo or isSameChannel
        val needRefresh = newVideoData.needToRestartVideo(model) || isSameChannel
        // This branch runs only for the same video id (compared ignoring case) while the player is
        // initialized, not live-sync, has no error and a refresh is needed. The current position
        // is then deep-linked so the refresh resumes there; a position of 0 is left alone.
        val needToHandleResumePlaybackFromMemoryFix =
                isPlayerInitialized &&
                mediaPlayerService.streamingType != StreamingType.LIVE_SYNC &&
                mediaPlayerService.error == null &&
                needRefresh &&
                newVideoData.videoId.equals(model?.videoId, true)

        if (needToHandleResumePlaybackFromMemoryFix) {
            if (mediaPlayerService.currentTime > 0) {
                deepLinkToCurrentMediaPlayerTime()
            }
        }

        // Params are registered before any resolve below, such as the MelmeTix program id.
        stringResolverService.addParam("v.id", newVideoData.videoId)
        stringResolverService.loadParamsFromVideoData(newVideoData)
        multistreamService.receiveVideoData(model, newVideoData)

        mediaPlayerService.receiveVideodata(model, newVideoData, needRefresh)

        entitlementService.setVideoData(newVideoData)
        alertsService.receiveVideoData(newVideoData)

        menuService.receiveVideoData(model, newVideoData)
        multicamService.receiveVideoData(model, newVideoData)
        melmeTixService.input = melmeTixService.input.copy(
                programId = stringResolverService.resolve(newVideoData.melmetixProgramId),
                assetState = newVideoData.assetState)

        if (newVideoData.is360)
            uiService.zoomMode.setActive(false)

        if (activityService.isForeground) {
            if (uiService.vrMode && !newVideoData.is360) {
                uiService.vrMode = false
            }
        }

        // An unparseable time code falls back to the epoch, Date(0).
        mediaPlayerService.timeCodeIn = TimeAbsolute.parse(newVideoData.timeCodeInWithOffset, null) ?: Date(0)

        pushService.receiveVideoData(model, newVideoData)

        multitrackAudioService.receiveVideoData(model, newVideoData)
        ccTrackSelectionService.receiveVideoData(model, newVideoData)

        chaptersService.receiveVideoData(model, newVideoData)
        recommendationService.receiveVideoData(newVideoData)

        triminApply(mediaPlayerService, newVideoData)

        // in case of refresh playback switched on Live/VOD, make it effective
        val isSwitchOnVOD = model?.streamingType != newVideoData.streamingType
        if (isSwitchOnVOD && newVideoData.streamingType == StreamingType.ON_DEMAND) {
            mediaPlayerService.streamingType = StreamingType.ON_DEMAND
            if (!isSameChannel) {
                // Seek to the start only when the channel changed.
                mediaPlayerService.seekTo(0)
            }
        } else if (isSwitchOnVOD && newVideoData.streamingType == StreamingType.LIVE_SYNC) {
            mediaPlayerService.goToLive()
        }

        akamaiMediaAnalyticsService.updateData(newVideoData)
        convivaAnalyticsService.updateMetadata(newVideoData, null)

        val processingUrlCallPath = settingData.entitlementCheck?.processingUrlCallPath ?: ""
        val hasOther = settingData.entitlementCheck?.other.isNullOrEmpty().not()

        // Without a refresh, no DAI run, pipelineDone call or entitlement check happens here.
        if (needRefresh) {
            // The entitlement check waits for the DAI callback and runs after pipelineDone; an
            // empty path skips it.
            daiService.run(model, newVideoData, {
                pipelineDone()
                if (processingUrlCallPath.isNotEmpty()) {
                    entitlementService.check(processingUrlCallPath)
                }
            })
        }
    }
}
