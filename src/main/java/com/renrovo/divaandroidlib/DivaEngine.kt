package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticEventValues
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.DAIService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.RetryService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TelevisionService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Builds and holds all player services for one fragment and configuration. The services are
 * lateinit, so they must not be read before initializeServices() has set them.
 */
open class DivaEngine constructor(fragment: DivaFragment, private var configuration: DivaConfiguration) : DisposableBase() {

    /* Services */
    lateinit var advService: ADVService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var multistreamService: MultistreamService
    lateinit var chromecastService: ChromecastService
    lateinit var daiService: DAIService
    lateinit var preferencesService: PreferencesService
    open lateinit var highlightsService: HighlightsService
    lateinit var errorService: ErrorService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var activityService: ActivityService
    lateinit var vocabularyService: VocabularyService
    lateinit var multicamService: MulticamService
    lateinit var entitlementService: EntitlementService
    lateinit var tokenizationService: TokenizationService
    lateinit var uiService: UIService
    lateinit var socialService: SocialSharingService
    lateinit var stringResolverService: StringResolverService
    lateinit var retryService: RetryService
    lateinit var analyticService: AnalyticService
    lateinit var customActionsService: CustomActionsService
    open lateinit var alertsService: AlertsService
    lateinit var menuService: MenuService
    lateinit var videoDataService: VideoDataService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var ccTrackSelectionService: CCTrackSelectionService
    lateinit var settingsService: SettingsService
    lateinit var multitrackAudioService: MultitrackAudioService
    lateinit var pitchService: PitchService

    private val handlers = DivaHandlers()
    private var videoSwitchTypeLast: VideoSwitchType = VideoSwitchType.Initial()
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var melmeTixService: MelmeTixService
    lateinit var pushService: PushService
    open lateinit var chaptersService: ChaptersService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var televisionService: TelevisionService

    private var deepLinkType: DeepLinkType
    private var deepLink: String
    private var pipelineDoneListener: PipelineDone? = null
    private var exitAction = false
    private var errorDisplayed = false
    open lateinit var recommendationService: RecommendationService

    private lateinit var errors: Errors

    /**
     * Fields read by the services are set before initializeServices(). The deep link is copied
     * here because deepLinkToCurrentMediaPlayerTime() overwrites it later.
     */
    init {
        errors = Errors(configuration.settingsError, configuration.networkError)
        deepLinkType = configuration.deepLinkType
        deepLink = configuration.deepLinkValue
        // check current Mode to show right View
        initializeServices(configuration.context, fragment,
                if (configuration.embedMode == EmbedMode.EMBEDDED) PlayerSizes.EMBEDDED_WINDOWED
                else PlayerSizes.FULLSCREEN)
    }

    interface PipelineDone {
        fun invoke()
    }

    /**
     * Stores the player's current absolute time as an ABSOLUTE deep link. When that time is null,
     * the deep link and its type stay unchanged.
     */
    private fun deepLinkToCurrentMediaPlayerTime() {
        mediaPlayerService.currentTimeAbsolute()?.let {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            // The pattern ends in a literal 'Z', so the time must be formatted in GMT. With the
            // device zone, local time would be labelled as UTC.
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val formattedDate = sdf.format(it)
            deepLink = formattedDate
            deepLinkType = DeepLinkType.ABSOLUTE
        }
    }

    private fun exitSettingsIfNeeded() {
        if (uiService.settingsVisible)
            uiService.settingsVisible = false
    }

    private fun exitTabletOverlayIfNeeded() {
        // The tablet overlay stays open when the last video switch was a multistream switch.
        if (uiService.tabletOverlayActive && videoSwitchTypeLast !is VideoSwitchType.Multistream)
            uiService.tabletOverlayActive = false
    }

    internal fun exitVRModeIfNeeded() {
        if (activityService.currentVideoDisplayMode == ActivityService.VideoDisplayMode.MODE_VR)
            uiService.vrMode = false
    }

    /**
     * Player start is passed to highlightsService as a callback, so it runs only when that check
     * invokes it.
     */
    private fun highlightsCheck(old: VideoDataModel?, new: VideoDataModel, drmData: DRMData) {
        highlightsService.highlightsCheck {
            mediaplayerStart(old, new, drmData)
        }
    }

    private fun triminApply(mediaplayerService: MediaPlayerService, video: VideoDataModel) {
        // Trim-out is in seconds and is converted to milliseconds, so 12.5 becomes 12500.
        // Long.MAX_VALUE means no trim-out, and live streams always get it.
        mediaplayerService.setTrim(
                trimIn = video.triminWithOffset,
                // a zero or missing trim-out means no trim-out
                trimOut = if (video.streamingType == StreamingType.ON_DEMAND)
                           (video.trimOut?.let { Math.round(it * 1000f).toLong() }?.takeIf { it != 0L } ?: Long.MAX_VALUE)
                          else
                              Long.MAX_VALUE)
    }

    /**
     * A null drmData gets a new DRMData. A given one is changed in place and returned. With no
     * license URL on either side, the result's URL is empty.
     */
    private fun updateDRMData(video: VideoDataModel, drmData: DRMData?): DRMData {
        val data: DRMData = drmData ?: DRMData()
        val licenseUrl = video.preferredVideoSource.preferredDrm?.licenseUrl ?: ""
        // an explicitly given license URL wins over the video source one
        if (data.licenseUrl.isEmpty())
            data.licenseUrl = licenseUrl
        return data
    }

    private fun videoEnd() {
        // With recommendations enabled in fullscreen and no highlights, just pause
        if (recommendationService.isEnabled() && !uiService.playerSize.isEmbedded()
                && configuration.highlightsMode == HighlightsMode.NONE) {

            mediaPlayerService.pause()
            return
        }

        // End-of-video analytics are sent only for local playback, never while casting.
        if (!mediaPlayerService.chromecastMode) {
            akamaiMediaAnalyticsService?.endVideo()
            convivaAnalyticsService.videoEnd()
            val data = mediaPlayerAnalyticsService.collectData()
            analyticService.trackVideoEnd(data)
        }

        if (uiService.playerSize.isEmbedded() && !isMulticam() && !mediaPlayerService.chromecastMode) {
            mediaPlayerService?.apply {
                pause()
                // Rewind to 0 only when there are no chapters. With chapters, the embedded branch
                // below seeks to the first chapter's start instead.
                if (chaptersService.chapters.firstOrNull() == null) {
                    seekTo(0L)
                }
            }
        }

        if (mediaPlayerService.chromecastMode) {
            if (uiService.playerSize.isEmbedded()) {
                // A fresh object serves as the subscription key, so the unsubscribe below removes
                // only this listener.
                val token = Any()
                // While casting, pause on the first BUFFERING state after the video ends, then
                // stop listening. Later buffering is left alone.
                mediaPlayerService.stateChanged.subscribe(token) {
                    when (it.first) {
                        State.BUFFERING -> {
                            mediaPlayerService.pause()
                            mediaPlayerService.stateChanged.unsubscribe(token)
                        }
                    }
                }
            }
        }

        if (!uiService.playerSize.isEmbedded()) {
            // Disconnect the cast session before leaving fullscreen playback.
            if (mediaPlayerService.chromecastMode) {
                chromecastService.disconnect()
            }
            exit()
        } else {
            chaptersService.chapters.firstOrNull()?.let {
                chaptersService.currentChapter = it
                mediaPlayerService?.apply {
                    seekToDate(it.timeCodeIn, 0)
                    pause()
                }
            }
        }
    }

    private fun videodataError(e: DivaException) {
        Logger.error(e)
        // Only the first error is tracked and shown, and VR mode is left at that point. Logging,
        // the back alert and pipelineDone() run on every call.
        if (!errorDisplayed) {
            when (e) {
                is DownloadException -> analyticService.trackErrorVideodata(AnalyticEventValues.D3_VIDEODATA_ERROR.LOADING)
                else                 -> analyticService.trackErrorVideodata(AnalyticEventValues.D3_VIDEODATA_ERROR.PARSING)
            }
            errorDisplayed = true
            errorService.error(e.data)

            exitVRModeIfNeeded()
        }

        e.printStackTrace()

        alertsService.backAlertShowIfNeeded()
        pipelineDone()
    }
}
