/*
 * Builds and connects every player service for one video engine, then drives loading through a
 * chain of callbacks: settings, then vocabulary, then the first video data, an optional preroll,
 * then each later video data update. Each update goes to DAI; tokenization and the highlights
 * check then lead to mediaplayerStart, which posts the actual start to the main handler. State the
 * steps share includes deepLink and deepLinkType, errorDisplayed, exitAction and
 * videoSwitchTypeLast. Most event subscriptions use the engine as their token, so
 * videoComponentClose and disposeServices can drop them by unsubscribing `this`. Each failure
 * branch of the pipeline shows an error and calls pipelineDone.
 */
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
import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import java.util.Date
import com.renrovo.divaandroidlib.web.Http
import androidx.fragment.app.FragmentActivity
import android.content.Context
import com.conviva.api.Client
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AdPhase
import com.renrovo.divaandroidlib.services.providers.AkamaiMediaAnalyticsProvider
import com.renrovo.divaandroidlib.services.providers.CustomActionsProvider
import com.renrovo.divaandroidlib.services.providers.CustomOverlayProvider
import com.renrovo.divaandroidlib.services.providers.GoogleAnalitycsProvider
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.SocialSharingProvider
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.services.providers.TokenizationProvider
import com.renrovo.divaandroidlib.services.providers.VocabularyProvider
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.renrovo.divaandroidlib.models.SettingsModel
import android.view.View
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.ParsingException

/**
 * The constructor's init block calls initializeServices, which is open. An override therefore runs
 * before any subclass property initializers and must not rely on them. DivaEngineMulticam is the
 * subclass that the type checks here look for.
 */
open class DivaEngine constructor(fragment: DivaFragment, configuration: DivaConfiguration) : DisposableBase() {

    /**
     * Declared before the init block, so it is already set when initializeServices reads
     * highlightsMode, hdrMode and the preferred track names. Handlers read divaListener from it at
     * event time, so a replaced configuration affects later callbacks.
     */
    var configuration: DivaConfiguration = configuration


    /* Services */
    lateinit var advService: ADVService
    /**
     * Every lateinit service is assigned in initializeServices, which runs from init. Reading one
     * from an override that runs earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var multistreamService: MultistreamService
    lateinit var chromecastService: ChromecastService
    open lateinit var daiService: DAIService
    open lateinit var preferencesService: PreferencesService
    open lateinit var highlightsService: HighlightsService
    lateinit var errorService: ErrorService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var activityService: ActivityService
    open lateinit var vocabularyService: VocabularyService
    lateinit var multicamService: MulticamService
    lateinit var entitlementService: EntitlementService
    lateinit var tokenizationService: TokenizationService
    lateinit var uiService: UIService
    lateinit var socialService: SocialSharingService
    lateinit var stringResolverService: StringResolverService
    open lateinit var retryService: RetryService
    lateinit var analyticService: AnalyticService
    open lateinit var customActionsService: CustomActionsService
    open lateinit var alertsService: AlertsService
    lateinit var menuService: MenuService
    lateinit var videoDataService: VideoDataService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var mediaPlayerService: MediaPlayerService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var settingsService: SettingsService
    open lateinit var multitrackAudioService: MultitrackAudioService
    open lateinit var pitchService: PitchService

    /**
     * Its main handler receives the posted media player start task. divaClose disposes it before
     * the services are torn down.
     */
    internal val handlers = DivaHandlers()
    /**
     * videoSwitch writes this before its same-video check, so even a skipped switch changes it.
     * exitTabletOverlayIfNeeded reads it, and so does videodataLoadedFirst through performAdPhase.
     */
    var videoSwitchTypeLast: VideoSwitchType = VideoSwitchType.Initial()
        private set
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    open lateinit var melmeTixService: MelmeTixService
    lateinit var pushService: PushService
    open lateinit var chaptersService: ChaptersService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    open lateinit var televisionService: TelevisionService

    /**
     * Both start from the configuration. They are rewritten by deepLinkToCurrentMediaPlayerTime,
     * deepLinkToAlert and setDeepLink, and mediaplayerStart can force the type to ABSOLUTE.
     */
    internal var deepLinkType: DeepLinkType
    internal var deepLink: String?
    private var pipelineDoneListener: PipelineDone? = null
    /**
     * exit sets this to true, and backgroundPause then returns at once, so no background handling
     * happens while the player is closing.
     */
    var exitAction = false
    /**
     * Ensures videodataError tracks and shows only the first video data error of a video.
     * videoComponentClose clears it for the next one.
     */
    private var errorDisplayed = false
    open lateinit var recommendationService: RecommendationService

    /**
     * Holds the configuration's own settings and network errors. settingsError and the vocabulary
     * errors are taken from this instance, while videoDataError and highlightsError are called on
     * the Errors type itself.
     */
    private lateinit var errors: Errors

    /**
     * The errors and the deep link are set before initializeServices runs, because services and
     * handlers created there may read them.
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

    /**
     * Notified through pipelineDone. In this class that happens on each failure branch of the
     * settings, vocabulary and video data loading.
     */
    interface PipelineDone {
        fun invoke()
    }

    /**
     * A plain runtime type check; many steps skip alerts, Conviva ad events or garbage collection
     * when it is true.
     */
    fun isMulticam() = this is DivaEngineMulticam

    /**
     * Leaves deepLink and deepLinkType unchanged when the player has no absolute time. The result
     * is an ISO-style UTC timestamp, so the next load starts where playback currently is.
     */
    private fun deepLinkToCurrentMediaPlayerTime() {
        mediaPlayerService.currentTimeAbsolute()?.let {
            // A new SimpleDateFormat is built on each call, because that class keeps mutable parse
            // state and is not meant to be shared.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val formattedDate = sdf.format(it)
            deepLink = formattedDate
            deepLinkType = DeepLinkType.ABSOLUTE
        }
    }

    /**
     * Writes false only when the settings panel is open. Ad starts and videoComponentClose call
     * it.
     */
    private fun exitSettingsIfNeeded() {
        if (uiService.settingsVisible)
            uiService.settingsVisible = false
    }

    /**
     * When the last switch was a Multistream switch, the tablet overlay is left open so the stream
     * list stays on screen across the change.
     */
    private fun exitTabletOverlayIfNeeded() {
        if (uiService.tabletOverlayActive && videoSwitchTypeLast !is VideoSwitchType.Multistream)
            uiService.tabletOverlayActive = false
    }

    /**
     * Reads the current display mode from activityService, not the uiService.vrMode flag, and
     * clears the flag only when VR is actually showing.
     */
    internal fun exitVRModeIfNeeded() {
        if (activityService.currentVideoDisplayMode == ActivityService.VideoDisplayMode.MODE_VR)
            uiService.vrMode = false
    }

    /**
     * Start is deferred: mediaplayerStart runs only when highlightsService invokes the callback,
     * so in highlights mode loading can stop here.
     */
    private fun highlightsCheck(old: VideoDataModel?, new: VideoDataModel, drmData: DRMData) {
        highlightsService.highlightsCheck {
            mediaplayerStart(old, new, drmData)
        }
    }

    /**
     * trimOut is given in seconds and converted to milliseconds. For example, 12.5 becomes 12500,
     * while 0.0004 rounds to 0 and is turned into Long.MAX_VALUE. Live streams always get
     * Long.MAX_VALUE.
     */
    private fun triminApply(mediaplayerService: MediaPlayerService, video: VideoDataModel) {
        mediaplayerService.setTrim(
                trimIn = video.triminWithOffset,
                // a zero or missing trim-out means no trim-out
                trimOut = if (video.streamingType == StreamingType.ON_DEMAND)
                           (video.trimOut?.let { Math.round(it * 1000f).toLong() }?.takeIf { it != 0L } ?: Long.MAX_VALUE)
                          else
                              Long.MAX_VALUE)
    }

    /**
     * When a DRMData is passed in, that same object is changed and returned; otherwise a new one
     * is made. With no preferred DRM on the source, the fallback URL is empty, so licenseUrl can
     * stay empty.
     */
    private fun updateDRMData(video: VideoDataModel, drmData: DRMData?): DRMData {
        val data: DRMData = drmData ?: DRMData()
        val licenseUrl = video.preferredVideoSource.preferredDrm?.licenseUrl ?: ""
        // an explicitly given license URL wins over the video source one
        if (data.licenseUrl.isEmpty())
            data.licenseUrl = licenseUrl
        return data
    }

    /**
     * Called from the near-end check on state changes and from the highlights videoEnd event. What
     * happens depends on recommendations, embedded versus fullscreen size, multicam and casting.
     */
    private fun videoEnd() {
        // With recommendations enabled in fullscreen and no highlights, just pause
        if (recommendationService.isEnabled && !uiService.playerSize.isEmbedded()
                && configuration.highlightsMode == HighlightsMode.NONE) {

            mediaPlayerService.pause()
            return
        }

        // End-of-video analytics (Akamai, Conviva and the tracked end payload) are sent only for
        // local playback, not while casting.
        if (!mediaPlayerService.chromecastMode) {
            akamaiMediaAnalyticsService?.endVideo()
            convivaAnalyticsService.videoEnd()
            val data = mediaPlayerAnalyticsService.collectData()
            analyticService.trackVideoEnd(data)
        }

        // A local embedded single-camera player pauses. It rewinds to 0 only when there are no
        // chapters, because the chapter branch below seeks to the first chapter instead.
        if (uiService.playerSize.isEmbedded() && !isMulticam() && !mediaPlayerService.chromecastMode) {
            mediaPlayerService?.apply {
                pause()
                if (chaptersService.chapters.firstOrNull() == null) {
                    seekTo(0L)
                }
            }
        }

        if (mediaPlayerService.chromecastMode) {
            if (uiService.playerSize.isEmbedded()) {
                // A new token makes this a one-shot subscription: on the next BUFFERING state the
                // cast player is paused and only this handler is removed, leaving the engine's own
                // stateChanged handler in place.
                val token = Any()
                mediaPlayerService.stateChanged.subscribe(token) {
                    when (it.first) {
                        State.BUFFERING -> {
                            mediaPlayerService.pause()
                            mediaPlayerService.stateChanged.unsubscribe(token)
                        }
                        else -> {}
                    }
                }
            }
        }

        // Fullscreen ends the session: casting is disconnected and exit tells the listener.
        // Embedded players stay open and, when chapters exist, return to the first chapter paused.
        if (!uiService.playerSize.isEmbedded()) {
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

    /**
     * Logging, the stack trace, the back alert and pipelineDone happen on every call. Only the
     * analytics event, the error screen and leaving VR are limited to the first error of a video.
     */
    private fun videodataError(e: DivaException) {
        Logger.error(e)
        // DownloadException is tracked as a LOADING failure; every other DivaException is tracked
        // as PARSING.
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

    /*
    ********
    ********
    ********    BACKGROUND
    ********
    ********
    */
    fun backgroundPause(isBackground: Boolean) {
        // Subscribed to activityService.onPause by videoComponentClose. Steps 301 to 307 run for
        // either flag value: they suspend ads, the player, Akamai, push, multistream polling,
        // casting and the entitlement heartbeat.
        if (exitAction) return
        advService.background(isBackground)
        mediaPlayerService.goingToBackground(isBackground)
        akamaiMediaAnalyticsService.goInBackground(isBackground)
        pushService.backgroundPause()
        multistreamService.stopPolling()
        chromecastService.background()
        entitlementService.heartBeatStop()

        // This block runs only when the flag is false. It sends Conviva's background call, tracks
        // a cast background, resets retries, stops alerts and marks MelmeTix as backgrounded.
        if (!isBackground) {
            convivaAnalyticsService.background()
            val currentPlayer = mediaPlayerService.currentPlayer
            if (currentPlayer is ChromecastPlayer)
                analyticService.trackChromecastBackground()
            retryService.reset()
            alertsService.stop()
            melmeTixService.input = melmeTixService.input.copy(background = true)
        }
    }

    /**
     * A true skipTracking suppresses the Chromecast foreground event, the Conviva foreground call
     * and the restart of alerts and MelmeTix.
     */
    fun backgroundResume(skipTracking: Boolean) {
        // Alias for the engine, used only in the DivaEngineMulticam check below.
        val me = this

        advService.foreground()
        val currentPlayer = mediaPlayerService.currentPlayer
        if (currentPlayer is ChromecastPlayer && !skipTracking)
            analyticService.trackChromecastForeground()

        akamaiMediaAnalyticsService.resumeFromBackground()
        // Conviva foreground is skipped when the player is set to resume paused; the PLAYING
        // transition in the stateChanged handler sends it later instead.
        if (!skipTracking &&
            mediaPlayerService.stateToResume != State.PAUSED) {
            convivaAnalyticsService.foreground(advService.isAdPhase)
        }
        pushService.backgroundResume()
        multistreamService.resume()
        chromecastService.foreground()

        // The entitlement heartbeat restarts only when it is enabled and the player has no error,
        // so a failed video does not resume entitlement checks.
        if (entitlementService.heartBeatEnabled && mediaPlayerService.error == null)
            entitlementService.heartBeatResume()

        // During an ad phase the content player is not resumed here.
        if (!advService.isAdPhase) {
            mediaPlayerService.resumedFromBackground(skipTracking, multicamService.multicamMode)
        }

        // Multicam engines never restart alerts or clear the MelmeTix background flag.
        if (!skipTracking && me !is DivaEngineMulticam
            && !advService.isAdPhase) {
            // Alerts and the MelmeTix background flag are restored only for a tracked foreground
            // outside ads, which undoes what backgroundPause did.
            alertsService.start()
            melmeTixService.input = melmeTixService.input.copy(background = false)
        }
    }

    /*
    ********
    ********
    ********    DEEPLINK MANAGEMENT
    ********
    ********
    */

    fun deepLinkToAlert(alert: PlayByPlayBodyAlert) {
        // alert.seekTime is treated as epoch milliseconds and formatted in UTC. A negative value,
        // such as -1, clears deepLink, yet the type is still set to ABSOLUTE.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        if (alert.seekTime >= 0) {
            deepLink = dateFormat.format(Date(alert.seekTime))
        } else {
            deepLink = null
        }
        deepLinkType = DeepLinkType.ABSOLUTE
    }

    /*
    ********
    ********
    ********   DIVA MANAGEMENT
    ********
    ********
    */
    protected open fun disposeServices() {
        // Pending HTTP requests are cancelled before any service is torn down.
        Http.cancelAllRequest()

        // Event handlers keyed by the engine are removed before the services that own those events
        // are disposed.
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this)
        ccTrackSelectionService.ccTrackSelectedChange.unsubscribe(this)
        entitlementService.heartBeatErrorChange.unsubscribe(this)
        retryService.retryEvent.unsubscribe(this)
        mediaPlayerService.safeToDraw().unsubscribe(this)
        uiService.vrModeChanged.unsubscribe(this)

        // Disposal runs service by service. super.dispose runs last, after every service and
        // subscription here has been released.
        customOverlayService.dispose()
        activityService.onBackPressed.unsubscribe(this)
        activityService.dispose()
        analyticService.dispose()
        stringResolverService.dispose()
        settingsService.dispose()
        advService.dispose()
        videoDataService.dispose()
        akamaiMediaAnalyticsService.dispose()
        convivaAnalyticsService.dispose()
        mediaPlayerService.videoDurationUpdated().unsubscribe(this)
        mediaPlayerService.maxTimeReachChange.unsubscribe(this)
        mediaPlayerService.videoTimeUpdated().unsubscribe(this)

        mediaPlayerService.dispose()
        mediaPlayerTrimGovernorService.dispose()
        mediaPlayerAnalyticsService.dispose()
        vocabularyService.dispose()
        entitlementService.dispose()
        tokenizationService.dispose()
        menuService.dispose()
        pushService.dispose()
        uiService.dispose()
        multicamService.dispose()

        analyticService.dispose()
        multistreamService.dispose()
        socialService.dispose()
        googleAnalyticsService.dispose()
        chromecastService.dispose()
        multitrackAudioService.dispose()
        ccTrackSelectionService.dispose()
        preferencesService.dispose()
        customActionsService.dispose()
        chaptersService.dispose()
        alertsService.dispose()
        analyticService.dispose()
        pitchService.dispose()
        daiService.dispose()
        highlightsService.dispose()
        melmeTixService.dispose()
        recommendationService.dispose()
        retryService.dispose()
        errorService.dispose()
        televisionService.dispose()
        super.dispose()
    }

    /**
     * Tear-down order: stop any running ad, close the current video, drop posted handler tasks,
     * then dispose every service.
     */
    fun divaClose() {
        if (advService.isAdPhase) {
            advService.stop()
            advService.dispose()
        }
        videoComponentClose()
        handlers.dispose()
        disposeServices()
        // Only a single-video engine that is not in EMBEDDED_MULTIVIDEO size requests garbage
        // collection and the allocation report. Any exception from these two steps is printed, not
        // thrown.
        if (this !is DivaEngineMulticam
            && uiService.playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO) {
            try {
                System.gc()
                AllocationTracker.report()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Reached from the heartbeat error handler. Playback stops and video data polling is disabled
     * before the error is tracked and shown.
     */
    fun entitlementError(error: EntitlementService.Error) {
        mediaPlayerService.stop()
        videoDataService.canPoll(false)
        analyticService.trackErrorEntitlement(error.responseCode)
        // The Conviva error message carries the response code, for example "EntitlementError 403".
        convivaAnalyticsService.errorSend("EntitlementError ${error.responseCode}")
        // Actions 2 and 3 notify the listener once the error is dismissed
        if (error.action == 2 || error.action == 3) {
            // The message is looked up under a key built from the response code; for code 403 the
            // key is "entitlementCode_403". The OK button's callback passes the code, the action
            // parameters and the current video data to the listener.
            errorService.error(
                vocabularyService.getTranslation("entitlementCode_${error.responseCode}"),
                vocabularyService.getTranslation("diva_error_button_ok"),
                {
                    configuration.divaListener?.onEntitlementError(error.responseCode, error.actionParameters, videoDataService.videoData)
                }
            )
        } else {
            // Other actions show the message with an empty button label and no callback, so the
            // listener is not told.
            errorService.error(vocabularyService.getTranslation("entitlementCode_${error.responseCode}"), "", null)
        }

        exitVRModeIfNeeded()
    }

    fun exit () {
        // Set before the listener is told, so background events arriving during shutdown are
        // ignored.
        exitAction = true
        // An engine in EMBEDDED_MULTIVIDEO size only marks itself as exiting and does not notify
        // the listener.
        if (uiService.playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO) {
            configuration.divaListener?.onExit()
        }
    }

    fun exitMulticamModeIfNeeded() {
        // Acts only when both the activity and the fragment are available; otherwise multicam mode
        // stays on.
        if (multicamService.multicamMode) {
            activityService.activity?.let {activity ->
                activityService.divaFragment?.let {diva ->
                    multicamService.multicamMode = false
                    // Multicam mode is cleared before the close call. The activity is cast to
                    // FragmentActivity, which throws ClassCastException for any other activity
                    // type.
                    DivaEngineMulticam.close(this, activity as FragmentActivity, diva)
                }
            }
        }
    }

    protected open fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
        Logger.debug("Initializing services")

        // Services are created in dependency order: each constructor receives only services made
        // above it, so reordering these lines can pass in an uninitialized lateinit.
        videoDataService = VideoDataService(Errors.videoDataError())

        activityService = ActivityProvider(context, fragment)
        customOverlayService = CustomOverlayProvider()
        multistreamService = MultistreamProvider()
        socialService = SocialSharingProvider()
        chromecastService = ChromecastService()
        preferencesService = PreferencesService(context)
        analyticService = AnalyticService()
        vocabularyService = VocabularyProvider()
        customActionsService = CustomActionsProvider()
        retryService = RetryService()
        chaptersService = ChaptersService()
        // Needs the vocabulary service for translated error texts, so it comes after
        // VocabularyProvider.
        errorService = ErrorService(vocabularyService)
        stringResolverService = StringResolverProvider(context)
        settingsService = SettingsService(stringResolverService)
        // UIService takes the player size picked in init: EMBEDDED_WINDOWED for embedded mode,
        // FULLSCREEN otherwise.
        uiService = UIService(activityService, playerSize)
        advService = ADVService(context, stringResolverService, analyticService)
        // The trim governor and the player analytics right after it both wrap this instance, so it
        // must exist first.
        mediaPlayerService = MediaPlayerService(
                activityService,
                preferencesService)
        mediaPlayerTrimGovernorService = MediaPlayerTrimGovernor(mediaPlayerService)
        mediaPlayerAnalyticsService = MediaPlayerAnalytics(analyticService, mediaPlayerService)

        entitlementService = EntitlementService(stringResolverService)

        tokenizationService = TokenizationProvider()

        pushService = PushService(stringResolverService)
        googleAnalyticsService = GoogleAnalitycsProvider(this, context)

        multicamService = MulticamService(stringResolverService)

        // Deferred init, because the analytic service was created before the settings, video data,
        // activity and UI services it needs.
        analyticService.init(
                settingsService,
                stringResolverService,
                videoDataService,
                activityService,
                uiService,
                context)
        akamaiMediaAnalyticsService = AkamaiMediaAnalyticsProvider(
                mediaPlayerService,
                settingsService,
                stringResolverService,
                context)
        convivaAnalyticsService = ConvivaAnalyticsService(
                mediaPlayerService,
                settingsService,
                stringResolverService,
                context)
        // Built after analyticService.init so that it receives a fully set up analytics service.
        analyticOverlayService = AnalyticOverlayService(analyticService, uiService, activityService)

        multistreamService.init(settingsService, stringResolverService)

        // The last argument tells the menu whether highlights mode is on, that is, whether
        // highlightsMode is anything but NONE.
        menuService = MenuService(
                settingsService,
                pushService,
                vocabularyService,
                stringResolverService,
                multistreamService,
                activityService,
                uiService,
                analyticOverlayService,
                configuration.highlightsMode != HighlightsMode.NONE)


        customOverlayService.init(settingsService, vocabularyService, uiService, stringResolverService, menuService)
        socialService.init(stringResolverService, vocabularyService)
        chromecastService.init(context, stringResolverService)
        // Both track services start from the configuration's preferred names and store choices
        // through preferencesService.
        multitrackAudioService = MultitrackAudioService(preferencesService, configuration.preferredAudioTrackName)
        ccTrackSelectionService = CCTrackSelectionService(preferencesService, configuration.preferredCCTrackName)
        customActionsService.init(stringResolverService, videoDataService)
        alertsService = AlertsService(stringResolverService)

        pitchService = PitchService(stringResolverService)
        daiService = DAIService(context, stringResolverService, analyticService, configuration.daiImaAdTagParameters)

        highlightsService = HighlightsService(configuration.highlightsMode)

        // MelmeTix starts with the current player size and the access token last saved to
        // preferences. Its input is later replaced with copy calls, one field at a time.
        melmeTixService = MelmeTixService(context,
                MelmeTixService.Input(
                        playerSize = playerSize
                ),
                preferencesService.melmeTixAccessToken)
        recommendationService = RecommendationService(stringResolverService)
        televisionService = TelevisionService()

        // MelmeTix token changes are saved to preferences, so the next engine starts with the
        // latest token.
        disposables += melmeTixService.accessTokenChange.subscribe { preferencesService.melmeTixAccessToken = it }
        // Keeps the MelmeTix input's player size in step with UI size changes.
        disposables += uiService.playerSizeChange.subscribe {
            melmeTixService.input = melmeTixService.input.copy(playerSize = it)
        }

        // In highlights mode chapters are disabled. Highlight items already held by push are
        // copied now, and later updates replace them.
        if (highlightsService.isHighlightMode()) {
            chaptersService.disable()
            pushService.highlightsItems?.let { highlightsService.highlightsItems = it }
            disposables += pushService.highlightsItemsChange.subscribe(this@DivaEngine) {
                it?.let { highlightsService.highlightsItems = it }
            }
            disposables += highlightsService.highlightsErrorChangeEvent.subscribe(this@DivaEngine) { errorService.error(Errors.highlightsError()) }
            disposables += highlightsService.videoEndChangeEvent.subscribe(this@DivaEngine) { videoEnd() }
            disposables += highlightsService.requestSeekChangeEvent.subscribe(this@DivaEngine) {
                it?.let { time: Long ->
                    if (highlightsService.checkSeek(time)) {
                        val absTime = mediaPlayerService.timeAbsoluteToRelative(time)
                        mediaPlayerService.seekTo(absTime)
                    }
                }
            }
        }

        // An empty map is skipped by takeIf; otherwise each entry becomes a CS parameter of the
        // string resolver.
        configuration.params?.takeIf { it.any() }?.forEach { param ->
            stringResolverService.addCSParam(param.key, param.value)
        }

        // Runs whenever videoDataService.preprocess is called. Without settings data it returns
        // the video data unchanged; otherwise it picks the preferred source from platform
        // priority, cast tags and the casting state.
        videoDataService.preprocessor = { newVideoData ->
            val data = settingsService.settingData
            data?.let {
                // HDR settings are offered only when the preferred source (HDR allowed by configuration) is HDR10
                uiService.hdrSettingsVisible = (
                        it.let {
                            // The first pick uses only configuration.hdrMode. It decides whether
                            // HDR settings are shown, and they are shown when that pick is HDR10.
                            val res = it.let {
                                val tags = it.settingsVideoCastModel?.videoSourceTags.orEmpty()
                                val priority = it.video.videoPlatformsPriority
                                val isCasting = chromecastService.connectionState == ChromecastConnectionState.connected
                                newVideoData.withPreferredVideoSource(priority, tags, isCasting, configuration.hdrMode)
                            }
                            val res2 = res.preferredVideoSource
                            res2
                        }.hdrType == HDRType.hdr10
                )
                // The applied pick also needs uiService.hdrEnabled. For example, with hdrMode on
                // and the user's HDR switch off, the HDR settings stay visible but the source used
                // is chosen without HDR.
                newVideoData.preferredVideoSource = it.let {
                    val res = it.let {
                        val tags = it.settingsVideoCastModel?.videoSourceTags.orEmpty()
                        val priority = it.video.videoPlatformsPriority
                        val isCasting = chromecastService.connectionState == ChromecastConnectionState.connected
                        newVideoData.withPreferredVideoSource(priority, tags, isCasting, configuration.hdrMode && uiService.hdrEnabled)
                    }
                    val res2 = res.preferredVideoSource
                    res2
                }
            }
            newVideoData
        }

        // Listener objects read divaListener at event time, so a listener set later in the
        // configuration still gets analytics and custom action events.
        analyticService.addListener(object: AnalyticService.Listener {
            override fun receive(event: AnalyticsPayload) {
                configuration.divaListener?.onAnalyticEvent(event)
            }
        })

        customActionsService.addListener(object: CustomActionsService.Listener {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // A back press in fullscreen exits the player.
        disposables += fragment.onBackPress.subscribe(this@DivaEngine, InitializeServicesExitLambda(this@DivaEngine))

        // Logs each transition as old => new; the pair's first item is the old state and the
        // second the new one.
        mediaPlayerService.stateChanged.subscribe(this@DivaEngine) {
            Logger.debug("MediaPlayer state changed: ${it.first.name} => ${it.second.name}")

            // Conviva's foreground call is sent on entering PLAYING only when no background resume
            // is pending.
            if (mediaPlayerService.stateToResume == null && it.second == State.PLAYING) {
                convivaAnalyticsService.foreground(advService.isAdPhase)
            }

            // DAI is told the player is paused for any state other than PLAYING, including
            // BUFFERING and STOPPED.
            daiService.mediaPlayerStatePaused = it.second != State.PLAYING
            // a stop or pause within the last 500 ms of the video counts as its end
            if (it.second == State.STOPPED || it.second == State.PAUSED) {
                val currentTime = mediaPlayerService.currentTime
                // 500 ms before the end counts as the end. For example, with duration 60000 the
                // threshold is 59500, so a pause at 59600 calls videoEnd. A 400 ms video gives
                // -100 and never matches.
                val duration = mediaPlayerService.duration - 500
                if (currentTime > 0 && duration > 0 && currentTime >= duration) {
                    this@DivaEngine.videoEnd()
                }
            }
        }

        entitlementService.heartBeatErrorChange.subscribe(this@DivaEngine) {
            if (it != null) {
                // Inside this branch the error is non-null, so canPlay is always set to false
                // here.
                this@DivaEngine.mediaPlayerService.canPlay = (it == null)
                this@DivaEngine.entitlementError(it)

                if (mediaPlayerService.chromecastMode) {
                    chromecastService.disconnect()
                }
            }
        }

        pushService.chapterItemsChange.subscribe(this@DivaEngine) { chaptersService.receiveChapterItems(it) }
        // Chapters always receive the untrimmed duration, even before drawing is safe; the rest
        // waits for safeToDraw.
        mediaPlayerService.videoDurationUpdated().subscribe(this@DivaEngine) { newDuration ->
            chaptersService.receiveMediaPlayerDuration(mediaPlayerService.durationUntrimmed)
            if (!mediaPlayerService.safeToDraw) return@subscribe
            val duration = newDuration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(duration, maxTimeReach, currentTime)

            // Ad content progress uses untrimmed time and duration, and only in the foreground.
            // DAI then copies the progress that ADV computed.
            val totalDurationUntrimmed = mediaPlayerService.durationUntrimmed
            if (activityService.isForeground) {
                advService.setContentProgress(
                        VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, totalDurationUntrimmed)
                )
                daiService.videoProgress = advService.getContentProgress()
            }
        }

        // Push gets the trimmed duration, max reached time and current time whenever the max
        // reached time moves, once drawing is safe.
        mediaPlayerService.maxTimeReachChange.subscribe(this@DivaEngine) {
            if (!mediaPlayerService.safeToDraw) return@subscribe

            val duration = mediaPlayerService.duration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(duration, maxTimeReach, currentTime)
        }
        // On each time tick, after safeToDraw, it feeds push, ad and DAI progress, chapters,
        // MelmeTix, highlights and recommendation visibility.
        mediaPlayerService.videoTimeUpdated().subscribe(this@DivaEngine) {
            if (!mediaPlayerService.safeToDraw) return@subscribe

            val duration = mediaPlayerService.duration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(duration, maxTimeReach, currentTime)

            if (activityService.isForeground) {
                advService.setContentProgress(VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed,
                        mediaPlayerService.durationUntrimmed))

                daiService.videoProgress = advService.getContentProgress()
            }

            // The absolute time goes to chapters, MelmeTix and highlights as epoch milliseconds.
            // Recommendations get the relative time and duration.
            val time = mediaPlayerService.currentTimeAbsolute()
            if (!mediaPlayerService.safeToDraw && mediaPlayerService.duration > 0) return@subscribe
            chaptersService.receiveMediaPlayerTime(time, maxTimeReach)
            melmeTixService.mediaPlayerTimeEpoch = time.time
            highlightsService.videoTimeAbsoluteUpdated = mediaPlayerService.currentTimeAbsolute().time

            recommendationService.visibilityManagement(currentTime, mediaPlayerService.duration, uiService.playerSize, highlightsService.isHighlightMode(), videoDataService.videoData?.streamingType)
        }
        // A second tick handler that updates the resolver parameters even before drawing is safe.
        // A missing absolute time becomes Date(0).
        mediaPlayerService.videoTimeUpdated().subscribe(this@DivaEngine) {
            val dateTime = mediaPlayerService.currentTimeAbsolute() ?: Date(0)
            stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(dateTime))
            // Integer division gives whole seconds; 12345 ms becomes "12".
            stringResolverService.addParam("Run.CurrentRelTime", (mediaPlayerService.currentTime / 1000).toString())
        }

        // Each cast connection change updates the ad skip mode. Connecting changes nothing more,
        // while connect, disconnect and other states reload the current video data.
        disposables += chromecastService.connectionStateChange.subscribe(this@DivaEngine) {
            advService.updateSkipMode(it, multicamService.multicamMode, uiService.vrMode)
            when(it) {
                ChromecastConnectionState.connected -> {
                    // On connect the local basic player is paused and the cast open is tracked.
                    mediaPlayerService.basicPlayer.pause()
                    analyticService.trackChromecastOpen()
                }
                ChromecastConnectionState.disconnected -> {
                    analyticService.trackChromecastClose()
                }
                ChromecastConnectionState.connecting -> return@subscribe
                else -> {}
            }

            // Reload pattern shared with retry and the HDR toggle: a deep copy acts as the
            // previous model and isSameChannel is true, so needRefresh is true and the DAI path
            // runs again.
            videoDataService.videoData?.let {
                retryService.reset()
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }
        // The ad skip mode depends on cast state, multicam and VR together, so each of the three
        // change events recomputes it.
        uiService.vrModeChanged.subscribeCompletion(this@DivaEngine) {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, it)
        }

        // The shown error is cleared first, then the current video data is reprocessed and
        // reloaded through the refresh path.
        retryService.retryEvent.subscribe(this@DivaEngine) {
            errorService.clear()
            videoDataService.videoData?.let {
                Logger.debug("Retrying to load video")

                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        // Once the player can draw in the foreground, alerts start and the retry counter resets,
        // so a successful start restores the full retry budget.
        mediaPlayerService.safeToDraw().subscribe(this@DivaEngine) { safeToDraw ->
            if (safeToDraw && activityService.isForeground) {
                alertsService.start()
                retryService.reset()
            }
        }

        // The handler covers later changes; the assignment below applies the preference that is
        // already stored.
        multitrackAudioService.preferredTrackNameChange.subscribe(this@DivaEngine) { audioTrackName ->
            mediaPlayerService.audioTrack = audioTrackName
            Logger.debug("Changing audio track to ${mediaPlayerService.audioTrack}")
        }
        mediaPlayerService.audioTrack = multitrackAudioService.preferredTrackName

        // Same pattern as audio: the handler handles later CC selections and the line below sets
        // the current one.
        ccTrackSelectionService.ccTrackSelectedChange.subscribe(this@DivaEngine) { ccTrackId ->
            mediaPlayerService.ccTrack = ccTrackId
            Logger.debug("Changing CC track to $ccTrackId")
        }
        mediaPlayerService.ccTrack = ccTrackSelectionService.ccTrackSelected

        // This starting value follows the configuration; the preprocessor replaces it once video
        // data is processed.
        uiService.hdrSettingsVisible = configuration.hdrMode
        // Toggling HDR reprocesses the source choice and reloads the current video through the
        // refresh path.
        disposables += uiService.hdrEnabledChange.subscribe {
            videoDataService.videoData?.let {
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        // Handles ADV ad phase changes. Both conditions in the list must hold: a midroll ad while
        // not connected to a cast device.
        disposables += advService.isAdPhaseChange.subscribe {
            // midroll ads are handled here only while not casting
            val canSwitchSourceOnDemand = listOf(
                    advService.adPhaseType == AdPhase.midroll,
                    chromecastService.connectionState == ChromecastConnectionState.disconnected
            ).all { it == true }

            // Any ad phase, even one not handled below, pauses content silently.
            if (advService.isAdPhase) {
                mediaPlayerService.pause(silent = true)
            }

            // Midroll start stops polling, pauses, closes the settings, timeline and multistream
            // layers, blocks seeking and reports a midroll to Conviva. The end reverses this.
            if (canSwitchSourceOnDemand) {
                if (advService.isAdPhase) {
                    videoDataService.canPoll(false)
                    mediaPlayerService.pause()
                    exitSettingsIfNeeded()
                    mediaPlayerService.seekInhibited = true
                    convivaAnalyticsService.adStart(Client.AdPosition.MIDROLL)

                    activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                    activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                } else {
                    convivaAnalyticsService.adEnd()
                    mediaPlayerService.seekInhibited = false
                    // Content resumes and polling restarts only if the phase type is still midroll
                    // when the ad ends.
                    if (advService.adPhaseType == AdPhase.midroll) {
                        mediaPlayerService.play()
                        videoDataService.canPoll(true, false)
                    }
                }
            }
        }

        // A DAI ad blocks seeking and closes the settings, timeline and multistream layers; when
        // the ad ends, seeking is allowed again.
        disposables += daiService.adActiveChange.subscribe {
            if (it) {
                mediaPlayerService.seekInhibited = true
                exitSettingsIfNeeded()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
            } else {
                mediaPlayerService.seekInhibited = false
            }
        }

        disposables += multicamService.multicamModeChanged.subscribe(this@DivaEngine) {
            advService.updateSkipMode(chromecastService.connectionState, it, uiService.vrMode)
        }

        disposables += multicamService.videoDatasChange.subscribe(this@DivaEngine) {
            // Camera ids are collected from the multicam video data; entries without a camId are
            // dropped.
            pitchService.camIdsActive = it.map { it.camId }.filterNotNull()
        }

        // New chapters move playback forward to the first chapter's start when drawing is safe,
        // the stream is ON_DEMAND or LIVE_ASYNC, and the player is before that start.
        disposables += chaptersService.allChaptersChange.subscribe(this@DivaEngine) {
            if (mediaPlayerService.safeToDraw) {
                val currentChapterStart = it.chapters.firstOrNull()?.timeCodeIn
                if (currentChapterStart != null) {
                    // For example, with the player at absolute 10:00 and the first chapter
                    // starting at 10:05, it seeks to 10:05; at 10:07 nothing happens.
                    if ((mediaPlayerService.streamingType == StreamingType.ON_DEMAND || mediaPlayerService.streamingType == StreamingType.LIVE_ASYNC) &&
                            mediaPlayerService.currentTimeAbsolute().time < currentChapterStart.time) {
                        mediaPlayerService.seekToDate(currentChapterStart, 0)
                    }
                }
            }
        }

        // A null chapter removes the title parameter, but push is still told about the null
        // chapter.
        disposables += chaptersService.currentChapterChange.subscribe(this@DivaEngine) {
            if (it == null) {
                stringResolverService.removeParam("v.currentChapterTitle")
            } else {
                stringResolverService.addParam("v.currentChapterTitle", it.title)
            }
            pushService.updateCurrentChapter(it)
        }

        // Timed metadata from the basic player goes straight to the DAI stream player.
        disposables += mediaPlayerService.basicPlayer.metadataEvent.subscribe(this@DivaEngine) {
            daiService.videoStreamPlayer.exoplayerMetadataReceive(it)
        }

        disposables += googleAnalyticsService.firebaseEvent.subscribe {
            configuration.divaListener?.onFirebaseEvent(it)
        }

        // Regular video tracking is suppressed while a DAI ad is active.
        disposables += mediaPlayerAnalyticsService.videoTrackingEvent.subscribe {
            if (!daiService.adActive) {
                analyticService.trackVideo(it.first, it.second, it.third)
            }
        }

        // Turning VR on while paused resumes playback; MelmeTix gets the VR flag in either case.
        disposables += uiService.vrModeChanged.subscribe {
            if (mediaPlayerService.state == State.PAUSED && it) {
                mediaPlayerService.play()
            }
            melmeTixService.input = melmeTixService.input.copy(vrMode = it)
        }

        // The player copies multicam mode now and on every later change.
        mediaPlayerService.multicamMode = multicamService.multicamMode

        disposables += multicamService.multicamModeChanged.subscribe {
            mediaPlayerService.multicamMode = it
        }

        // MelmeTix counts only LIVE_SYNC as live; LIVE_ASYNC and ON_DEMAND set the flag to false.
        disposables += mediaPlayerService.streamingTypeChanged.subscribe {
            melmeTixService.input = melmeTixService.input.copy(live = it == StreamingType.LIVE_SYNC)
        }

        // MelmeTix's error flag is true while the error service holds an error, and false when the
        // error is null.
        disposables += errorService.onError.subscribe {
            melmeTixService.input = melmeTixService.input.copy(error = it != null)
        }


        // The recommendation state goes to the player first. Hiding resumes play; showing ends the
        // Akamai and Conviva sessions, closes the overlays and hides the timeline details.
        disposables += recommendationService.visibilityChange.subscribe(this@DivaEngine) {
            mediaPlayerService.receiveRecommendationState(it)
            if (!it) mediaPlayerService.play() else {
                akamaiMediaAnalyticsService.endVideo()
                convivaAnalyticsService.videoEnd()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                uiService.enhancedTimelineDetailsVisibility = false
                akamaiMediaAnalyticsService.close()
                convivaAnalyticsService.sessionStop()
            }
        }
    }

    fun mediaplayerStart(model: VideoDataModel?, newVideoData: VideoDataModel, drmData: DRMData) {
        Logger.debug("Starting media player")

        // without settings nothing is started
        val settings = settingsService.settingData ?: return

        // In highlights mode a first start with no previous model forces an absolute deep link
        // type; the deepLink value itself is not changed.
        if (highlightsService.isHighlightMode() && model == null) {
            deepLinkType = DeepLinkType.ABSOLUTE
        }
        // The start is posted to the main handler rather than run inline; settings is captured at
        // this point.
        handlers.main.post(MediaplayerStartTask(this, newVideoData, model, drmData, settings))
    }

    /**
     * Does nothing if no listener is set.
     */
    fun pipelineDone() {
        pipelineDoneListener?.invoke()
    }

    fun setDeepLink(deepLink: String?) {
        this.deepLink = deepLink
    }

    fun setPipelineDoneListener(pipelineDoneListener: PipelineDone?) {
        this.pipelineDoneListener = pipelineDoneListener
    }

    /**
     * Entry point after settings are fetched or fail. It unsubscribes from settingsLoaded first,
     * so later emissions do not run this again.
     */
    protected fun settingsLoaded(error: Throwable?) {
        Logger.debug("Settings loaded")

        settingsService.settingsLoaded().unsubscribe(this)

        // A settings failure shows the instance's settings error, leaves VR and ends the pipeline
        // without loading anything else.
        if (error != null) {
            Logger.error(error)
            errorService.error(errors.settingsError())

            exitVRModeIfNeeded()
            // TODO capire se è ok
            pipelineDone()
            return
        }

        // Every dependent service is configured from the loaded settings before the vocabulary
        // checks, which can still end the pipeline.
        settingsService.settingData?.also { settings ->
            multicamService.configure(settings.settingsMulticamModel, settings.video.videoPlatformsPriority)

            // Bitrate preferences from the configuration take priority over ones built from
            // settings; settings are then merged into whichever was chosen.
            val preferences =
                    this.configuration.bitratePreferences
                            ?: BitratePreferences.fromSettings(this.settingsService)
            preferences.merge(settingsService)

            // A starting bitrate of 0 becomes 1000 kbps. A null one stays null, because a null
            // compareTo result is not equal to 0.
            if (preferences.startingBitrateKbps?.compareTo(0) == 0) {
                preferences.startingBitrateKbps = 1000
            }
            mediaPlayerService.receiveBitratePreferences(preferences)

            multistreamService.receiveSettings(settings.settingsVideoListModel)
            multitrackAudioService.receiveSettings(settings.video)
            ccTrackSelectionService.receiveSettings(settings.video)
            entitlementService.settings = settings.entitlementCheck
            retryService.attemptMax = settings.video.retryOnVideoError
            alertsService.receiveSettings(settings.settingsAlertsModel)
            pitchService.receiveSettings(settings.settingsMulticamModel)
            recommendationService.receiveSettings(settings.settingsRecommendationModel)

            // Missing translations stop the pipeline with vocabulary error 01 before any analytics
            // set-up.
            if (settings.translations == null) {
                errorService.error(errors.vocabularyError01())
                exitVRModeIfNeeded()
                pipelineDone()
                return
            }

            // A null or whitespace-only vocabulary source gives the same error 01. This is why the
            // !! below cannot fail.
            val vocabularySourceValue : String? = settings.translations?.vocabularySource?.value
            if (vocabularySourceValue == null || Commons.Strings.isNullOrWhiteSpace(vocabularySourceValue)){
                Logger.error("Vocabulary url missing")
                errorService.error(errors.vocabularyError01())
                exitVRModeIfNeeded()
                pipelineDone()
                return
            }

            // Each override value is resolved at the moment it is added, so the parameter holds
            // the resolved string, not the template.
            settings.settingsPathResolverOverrideModel?.also {
                it.items.forEach { item ->
                    stringResolverService.addParam(item.name, stringResolverService.resolve(item.value))
                }
            }

            // A non-empty push engine language sets d.culture, which videodataLoad later resolves
            // as "{d.culture}" for the video data request.
            settings.settingsPushEngineModel?.also { model ->
                if (!model.lang.isNullOrEmpty())
                    stringResolverService.addParam("d.culture", stringResolverService.resolve(model.lang))
            }

            // Analytics and MelmeTix are set up only now, after translations are known to exist;
            // the MelmeTix client id is resolved through the string resolver.
            akamaiMediaAnalyticsService.initialize()
            convivaAnalyticsService.initialize()
            melmeTixService.input = melmeTixService.input.copy(stringResolverService.resolve(settings.settingsMelmetixModel.clientId))
            googleAnalyticsService.initGA()

            // Player open is tracked only by single-video engines, with the configured HDR mode.
            if (this !is DivaEngineMulticam) {
                analyticService.trackPlayerOpen(configuration.hdrMode)
            }
            pushService.receiveSettings(settings.settingsPushEngineModel, settings.behaviour, settings.settingsDataOverlayModel, settings.settingsHighlightsModeModel, configuration.highlightsMode)

            chromecastService.receiveSettings(settings.settingsVideoCastModel)
            // The pipeline goes on asynchronously; vocabularyLoaded picks it up.
            this.vocabularyLoad(vocabularySourceValue!!)
            socialService.settingsSocial = settings.settingsSocialSharingOverrideModel
            chaptersService.receive(settingsService)

        }

    }

    /**
     * Does nothing without settings. Works on a deep copy, so the caller's video data is never
     * changed.
     */
    fun tokenization(model: VideoDataModel?, videoData: VideoDataModel, data: DRMData?) {
        settingsService.settingData?.also { settings ->

            var newVideoData = videoData.deepCopy()
            // With the path resolver allowed, the preferred source URI is passed through the
            // string resolver before tokenization.
            if (settings.video.allowPathResolver) {
                newVideoData = newVideoData.copy(preferredVideoSource = newVideoData.preferredVideoSource.copy(uri = stringResolverService.resolve(newVideoData.preferredVideoSource.uri)))
            }
            // The DRM data is completed from the resolved video's preferred source before either
            // branch uses it.
            val newDRMData = updateDRMData(newVideoData, data)


            // Only "akamai-v2" tokenisation is performed; anything else skips straight to the highlights check
            if (settings.stream == null || settings.stream?.tokenisation.isNullOrEmpty() || settings.stream?.tokenisation?.toLowerCase() != "akamai-v2") {
                Logger.debug("Skipping tokenization")
                highlightsCheck(model, newVideoData, newDRMData)
                return
            }


            // The IP and time service URLs are resolved only when their flags are true, and are
            // otherwise passed as null.
            val ipServiceUrl = if (settings.stream?.isUseIpService == true) {
                stringResolverService.resolve(settings.stream?.ipServiceUrl)
            } else {
                null
            }
            val timeServiceUrl = if (settings.stream?.isUseTimeService == true) {
                stringResolverService.resolve(settings.stream?.timeServiceUrl)
            } else {
                null
            }

            settings.stream?.also {
                tokenizationService.perform(newVideoData.preferredVideoSource.uri, ipServiceUrl, timeServiceUrl, it.sharedSecret, it.queryStringParameter, it.window, fun(url) {
                    // The callback swaps in the tokenized URL and continues with the highlights
                    // check, keeping the DRM data prepared above.
                    val tokenizedVideoData = newVideoData.copy(preferredVideoSource = newVideoData.preferredVideoSource.copy(uri = url))
                    Logger.debug("Tokenization: ${newVideoData.preferredVideoSource.uri} => ${tokenizedVideoData.preferredVideoSource.uri}")
                    highlightsCheck(model, tokenizedVideoData, newDRMData)
                })
            }
        }
    }

    /**
     * Opens using the settings URL, video id, entitlement user and shared key from the
     * configuration.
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
        // These flags and the ad stop happen even when the switch is skipped below.
        uiService.videoSwitch = true
        uiService.hdrEnabled = true
        advService.stop()

        videoSwitchTypeLast = type

        // A switch to the video already shown (ignoring case) returns before any teardown.
        if (uiService.currentVideoId.equals(type.videoId, true)) {
            Logger.debug("skipping video switch for videoId " + type.videoId)
            return
        }

        activityService.playerWrapper?.recommendationLayer?.hide()

        // An Alert switch records a way back to the current video. The position is -1 for
        // LIVE_SYNC, otherwise the absolute time in milliseconds.
        val alertBack: PlayByPlay? = when (type) {
            is VideoSwitchType.Alert -> {
                this.deepLinkToAlert(type.alert)
                val ms = if (mediaPlayerService.streamingType == StreamingType.LIVE_SYNC) -1L else mediaPlayerService.currentTimeAbsolute().time
                // The `return` leaves videoSwitch itself when there is no current title or video
                // id, after deepLinkToAlert has already run.
                val title: String = videoDataService.videoData?.title ?: return
                val videoId: String = videoDataService.videoData?.videoId ?: return
                AlertsService.backAlert(videoId, title, ms)
            }
            else -> {
                // AlertBack only moves the deep link to the alert's time and stores no way back.
                if (type is VideoSwitchType.AlertBack) {
                    this.deepLinkToAlert(type.alert)
                }
                null
            }
        }

        // Retry, alerts, zoom and recommendations are reset before the old video is closed.
        retryService.reset()
        alertsService.stop()
        alertsService.alertBack = alertBack
        alertsService.currentPbpInvalidate()
        uiService.zoomMode.active = false
        recommendationService.stop()

        // The current position has to be captured before videoComponentClose, which stops and
        // resets the local player.
        if (type.performDeeplink) {
            this.deepLinkToCurrentMediaPlayerTime()
        }

        videoComponentClose()

        // Called again here even though videoComponentClose only stops the player when not
        // casting, so a cast player is stopped too.
        mediaPlayerService.stop()

        Logger.debug("opening video " + type.videoId)
        stringResolverService.addParam("v.id", type.videoId)
        uiService.currentVideoId = type.videoId

        // Max reached time and the push time are zeroed. An ad-phase switch also sends empty video
        // data to push.
        mediaPlayerService.setMaxTimeReach(0L, true)
        pushService.receiveVideoTime(0, 0, 0)
        if (type.performAdPhase) {
            pushService.receiveVideoData(null, VideoDataModel())
        }

        // Settings and vocabulary are kept; loading starts again from the video data path.
        this.videodataLoad()
    }

    /**
     * Recommendation data is cleared and its layer hidden before a normal video list switch.
     */
    fun videoSwitchRecommendation(videoid: String) {
        recommendationService.cleanData()
        activityService.playerWrapper?.recommendationLayer?.hide()
        videoSwitch(VideoSwitchType.VideoList(videoid))
    }

    fun videoComponentClose() {
        Logger.debug(".")

        // The Akamai and Conviva sessions of the closing video end first.
        akamaiMediaAnalyticsService.close()
        convivaAnalyticsService.sessionStop()

        uiService.currentVideoId = null
        errorService.clear()
        // Clearing this allows the next video's first error to be shown.
        errorDisplayed = false

        multistreamService.stopPolling()

        // Multicam is closed before the chapters, tablet overlay and settings layers are hidden.
        exitMulticamModeIfNeeded()
        activityService.playerWrapper?.chaptersLayer?.hideLayer()

        exitTabletOverlayIfNeeded()
        exitSettingsIfNeeded()

        entitlementService.heartBeatStop()

        // Polling is disabled and in-flight video data and DAI work is cancelled, so no stale
        // update reaches the next video.
        videoDataService.canPoll(false)
        videoDataService.cancel()
        daiService.cancel()

        melmeTixService.input = melmeTixService.input.copy(programId = "")
        // Close tracking needs the collected data; mediaPlayerAnalyticsService.reset runs only at
        // the end of this method.
        mediaPlayerAnalyticsService.trackVideoPlaybackInfoEvent()
        mediaPlayerAnalyticsService.trackVideoCloseAndDisable(mediaPlayerAnalyticsService.collectData())
        mediaPlayerAnalyticsService.playbackInfoEventStop()

        exitVRModeIfNeeded()

        // While casting the player is neither stopped nor reset, so the cast session keeps going.
        if (!mediaPlayerService.chromecastMode) {
            mediaPlayerService.stop()
            mediaPlayerService.reset()
        }

        tokenizationService.cancel()
        entitlementService.cancel()

        // Drops every pipeline subscription keyed by the engine, including both activity pause and
        // resume handlers.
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
        // Re-added because the list above removed every onPause and onResume handler of the
        // engine.
        activityService.onResume.subscribe(this) { backgroundResume(it) }

        // The timeline and wizard cards record a close event only if they are on screen.
        val timelineLayer = activityService.playerWrapper?.timelineLayer
        if (timelineLayer?.onScreen() == true) {
            activityService.playerWrapper?.timelineLayer?.trackClose()
        }

        val cards = activityService.playerWrapper?.controlsLayer?.wizardView
        if (cards?.visibility == View.VISIBLE) {
            activityService.playerWrapper?.controlsLayer?.wizardView?.trackCloseEvent()
        }

        mediaPlayerAnalyticsService.reset()
    }

    /**
     * Returns quietly without settings or without a video data path. Vocabulary subscriptions are
     * removed, since that step is finished.
     */
    protected open fun videodataLoad() {
        val thiz = this

        val settingData = settingsService.settingData ?: return

        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)

        val videoDataPath = settingData.videoData?.videoDataPath ?: return
        Logger.debug("Loading first video data...")

        videoDataService.videoDataChange.unsubscribe(this)
        videoDataService.videoDataErroChange.unsubscribe(this)

        // Old handlers are removed before subscribing, so a repeated call does not stack handlers.
        // The first emission goes to videodataLoadedFirst.
        videoDataService.videoDataChange.subscribeCompletion(this, { x -> thiz.videodataLoadedFirst(x.first, x.second) })
        // Null emissions are ignored; a non-null error goes to videodataError.
        videoDataService.videoDataErroChange.subscribe(this, { e -> if (e != null) thiz.videodataError(e) })

        // Each load resets the entitlement state so the next video is checked again.
        entitlementService.reset()
        try {
            // A missing interval becomes 0, and the Long is narrowed to Int.
            val pollingIntervalMillisec = (settingData.videoData?.pollingIntervalMillisec ?: 0L).toInt()
            val videoPlatformPriority = settingData.video.videoPlatformsPriority
            // The culture set from the push engine language is resolved here.
            val cultureResolved = stringResolverService.resolve("{d.culture}")
            videoDataService.init(videoDataPath, pollingIntervalMillisec, videoPlatformPriority, cultureResolved)

            if (highlightsService.isHighlightMode()) {
                analyticService.trackHighlightsMode(configuration.highlightsMode)
            }

            // While loading, going to the background or foreground switches the video data
            // service's background mode.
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

        // Updates are ignored without settings or while an entitlement heartbeat error is pending.
        val settingData = settingsService.settingData ?: return

        Logger.debug("Video data loaded")
        if (entitlementService.heartBeatError != null) return

        // A video that must restart gets a fresh retry budget.
        if (newVideoData.needToRestartVideo(model)) {
            retryService.reset()
        }

        // NULL state means the player was never started, so there is no position worth keeping.
        val isPlayerInitialized = mediaPlayerService.state != State.NULL
        // needRefresh: if needToRestartVideo or isSameChannel
        val needRefresh = newVideoData.needToRestartVideo(model) || isSameChannel
        // A refresh of the same video (ignoring case) on an initialized, error-free, non-LIVE_SYNC
        // player keeps its place. With currentTime > 0 the deep link becomes the current absolute
        // time.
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
        // Video data parameters are added right after v.id, before services that resolve strings
        // receive the data.
        stringResolverService.loadParamsFromVideoData(newVideoData)
        multistreamService.receiveVideoData(model, newVideoData)

        mediaPlayerService.receiveVideodata(model, newVideoData, needRefresh)

        entitlementService.videoData = newVideoData
        alertsService.receiveVideoData(newVideoData)

        menuService.receiveVideoData(model, newVideoData)
        multicamService.receiveVideoData(model, newVideoData)
        melmeTixService.input = melmeTixService.input.copy(
                programId = stringResolverService.resolve(newVideoData.melmetixProgramId),
                assetState = newVideoData.assetState)

        // 360 video turns zoom off. In the foreground, a video that is not 360 also turns VR off.
        if (newVideoData.is360)
            uiService.zoomMode.active = false

        if (activityService.isForeground) {
            if (uiService.vrMode && !newVideoData.is360) {
                uiService.vrMode = false
            }
        }

        // An unparsable time-code-in falls back to Date(0).
        mediaPlayerService.setTimeCodeIn(TimeAbsolute.parse(newVideoData.timeCodeInWithOffset, null) ?: Date(0))

        pushService.receiveVideoData(model, newVideoData)

        multitrackAudioService.receiveVideoData(model, newVideoData)
        ccTrackSelectionService.receiveVideoData(model, newVideoData)

        chaptersService.receiveVideoData(model, newVideoData)
        recommendationService.receiveVideoData(newVideoData)

        // Trim is applied again on every update, so trim changes in the video data take effect.
        triminApply(mediaPlayerService, newVideoData)

        // in case of refresh playback switched on Live/VOD, make it effective
        val isSwitchOnVOD = model?.streamingType != newVideoData.streamingType
        // A null model counts as a switch. For example, a first ON_DEMAND load sets ON_DEMAND and
        // seeks to 0, unless isSameChannel is true; a change to LIVE_SYNC jumps to live.
        if (isSwitchOnVOD && newVideoData.streamingType == StreamingType.ON_DEMAND) {
            mediaPlayerService.streamingType = StreamingType.ON_DEMAND
            if (!isSameChannel) {
                mediaPlayerService.seekTo(0)
            }
        } else if (isSwitchOnVOD && newVideoData.streamingType == StreamingType.LIVE_SYNC) {
            mediaPlayerService.goToLive()
        }

        // Akamai and Conviva metadata follow every update; no Conviva extra is passed.
        akamaiMediaAnalyticsService.updateData(newVideoData)
        convivaAnalyticsService.updateMetadata(newVideoData, null)

        // A missing entitlement path becomes an empty string, which selects the no-entitlement
        // branch described below.
        val processingUrlCallPath = settingData.entitlementCheck?.processingUrlCallPath ?: ""
        val hasOther = settingData.entitlementCheck?.other.isNullOrEmpty().not()

        if (needRefresh) {
            // The entitlement check waits for the DAI callback; an empty path skips it and goes
            // straight to tokenization.
            daiService.run(model, newVideoData, VideodataLoadedLambda(this, processingUrlCallPath))
        }
    }

    /**
     * Handles only the first emission. It then subscribes the ongoing handler, which passes
     * isSameChannel false.
     */
    protected fun videodataLoadedFirst(model: VideoDataModel?, newVideoData: VideoDataModel) {
        val settingData = this.settingsService.settingData ?: return

        Logger.debug("first Video data loaded")
        this.videoDataService.videoDataChange.unsubscribe(this)
        this.videoDataService.videoDataErroChange.unsubscribe(this)
        this.videoDataService.videoDataChange.subscribe(this, { x ->
            this.videodataLoaded(x.first, x.second, false)
        })

        // Parameters, the Conviva session and a forced player refresh come before any preroll, so
        // analytics cover the ad phase.
        this.stringResolverService.loadParamsFromVideoData(newVideoData)
        this.convivaAnalyticsService.sessionStart(newVideoData)
        this.mediaPlayerService.receiveVideodata(model, newVideoData, true)


        // Trim is applied once now, and videodataLoaded applies it again.
        triminApply(this.mediaPlayerService, newVideoData)

        // The preroll phase is skipped when no ad template is configured or the switch type does not perform it
        if (
            listOf<Boolean>(
                settingData.advertisement?.adTemplatePath == null,
                !videoSwitchTypeLast.performAdPhase
            ).contains(true)
        ) {
            // Without a preroll, loading continues at once. prerollComplete is still triggered
            // with 0 for anyone waiting on it.
            videoDataService.preprocess()
            videodataLoaded(model, newVideoData, true)
            this.advService.prerollComplete.trigger(0)

        } else {
            // The preroll is set up from the resolved ad template, the video's preroll template
            // (or an empty one) and the ADV type of its streaming type.
            this.advService.init(this.stringResolverService.resolve(settingData.advertisement?.adTemplatePath), newVideoData.prerollTemplate ?: "", newVideoData.streamingType.advType)

            if(!this.isMulticam()) this.convivaAnalyticsService.adStart(Client.AdPosition.PREROLL);
            Logger.debug("adv start")
            this.videoDataService.canPoll(false)

            // When the preroll ends, this handler unsubscribes itself, ends the Conviva ad,
            // reprocesses and loads the video data.
            this.advService.prerollComplete.subscribe(this, {
                Logger.debug("adv complete")
                this.advService.prerollComplete.unsubscribe(this)
                if(!this.isMulticam()) this.convivaAnalyticsService.adEnd()
                this.videoDataService.preprocess()
                this.videodataLoaded(model, newVideoData, true)
                // Polling is re-enabled only for single-video engines; multicam keeps it off.
                if(!this.isMulticam()) this.videoDataService.canPoll(true)
            })
            this.advService.start()
        }
    }

    protected open fun vocabularyLoad(vocabularyDataPath: String) {

        // Both handlers are subscribed before loading starts, so a result that arrives during
        // loadFromUrl is not missed.
        this.vocabularyService.dataLoaded().subscribe(this, {
            vocabularyLoaded(null)
        })

        this.vocabularyService.dataError().subscribe(this, {
            vocabularyLoaded(it)
        })
        // An exception thrown while starting the load shows vocabulary error 01 and removes both
        // handlers.
        try {
            Logger.debug("Loading vocabulary...")

            this.vocabularyService.loadFromUrl(this.stringResolverService.resolve(vocabularyDataPath))
        }
        catch(e: Exception){
            val error = this.errors.vocabularyError01()
            this.errorService.error(error)

            this.vocabularyService.dataLoaded().unsubscribe(this)
            this.vocabularyService.dataError().unsubscribe(this)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        }
    }

    protected fun vocabularyLoaded(e: Throwable?) {

        // Returns without settings. Both vocabulary handlers are removed on every outcome.
        val settingData = this.settingsService.settingData ?: return

        Logger.debug("Vocabulary loaded")
        this.vocabularyService.dataLoaded().unsubscribe(this)
        this.vocabularyService.dataError().unsubscribe(this)
        // Parsing failures map to vocabulary error 02 and all other failures to 01. A vocabulary
        // with zero words is treated like a parse failure.
        if (e != null) {
            if (e is ParsingException) {
                val error = this.errors.vocabularyError02()
                this.errorService.error(error)
            }
            else {
                val error = this.errors.vocabularyError01()
                this.errorService.error(error)
            }
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if (this.vocabularyService.vocabularyData.words.size == 0) {
            val error = this.errors.vocabularyError02()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if (settingData.videoData == null) {
            // Settings without a video data section cannot load a video.
            val error = Errors.videoDataError()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if(
            settingData.videoData?.videoDataPath != null &&
                !Commons.Strings.isNullOrWhiteSpace(settingData.videoData?.videoDataPath?.value)
        ) {
            // Before the first video load, player errors are wired in. A null error is ignored.
            mediaPlayerService.videoError().subscribeCompletion(this@DivaEngine) { x: DivaException? ->
                x ?: return@subscribeCompletion
                x.printStackTrace()

                // Playback, the heartbeat and the timeline stop before the error's own data is
                // shown.
                this.mediaPlayerService.stop()
                this.entitlementService.heartBeatStop()
                this.activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()

                val error = x.data
                this.errorService.error(error)

                this.alertsService.backAlertShowIfNeeded()
                if (this.mediaPlayerAnalyticsService.isEnabled) {
                    // Error analytics carry the current retry attempt, for example
                    // {"video_error_retry_count": 2}. DRM failures are tracked separately.
                    val retryCount = mapOf("video_error_retry_count" to this.retryService.attemptCurrent)
                    if (x is DRMException) {
                        this.analyticService.trackVideoDRMError(this.mediaPlayerAnalyticsService.collectData(), retryCount)
                    } else {
                        this.analyticService.trackVideoError(this.mediaPlayerAnalyticsService.collectData(), retryCount)
                    }
                }
                // A retry is scheduled only in the foreground and outside multicam; otherwise the
                // error just stays on screen.
                if (this.activityService.isForeground && !this.multicamService.multicamMode) {
                    this.exitVRModeIfNeeded()
                    this.retryService.schedule()
                }
            }
            this.exitVRModeIfNeeded()
            // Vocabulary is ready, so video data loading starts.
            this.videodataLoad()
        } else {
            // A path that is null or blank ends the pipeline with a video data error.
            val error = Errors.videoDataError()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        }
    }

    fun watchAgainRecommendation() {
        this.activityService.playerWrapper?.recommendationLayer?.hide()
        // Restarts the same video from 0 without reloading any data.
        mediaPlayerService.seekTo(0)
        mediaPlayerService.play()
        // A fresh token is passed to the handler as well, so this subscription can be addressed
        // apart from the engine's own stateChanged handler.
        val token = Any()
        this.mediaPlayerService.stateChanged.subscribe(token, WatchAgainRecommendationLambda(this, token))
    }

    fun videoComponentOpen(settingsUrl: String, videoId: String, user: String?, sharedKey: String?) {
        // Closing runs first, even if the arguments turn out to be empty.
        this.videoComponentClose()

        Logger.debug("VideoId:$videoId settingsUrl:$settingsUrl")

        // The entitlement user is set before the argument check, so it is stored even when opening
        // stops there.
        this.entitlementService.user = user

        // An empty settings URL or video id stops here, leaving the player closed.
        if (Commons.Strings.isNullOrEmpty(settingsUrl) || Commons.Strings.isNullOrEmpty(videoId)) {
            return
        }
        // The video id is stored under V.ID and shown as the current video before settings load.
        this.stringResolverService.addParam("V.ID", videoId)
        this.uiService.currentVideoId = videoId

        // The shared key must be set before loadFromUrl, because settings loading starts right
        // after.
        this.settingsService.setSharedKey(sharedKey)

        // Success and failure both go to settingsLoaded; a failure passes its Throwable.
        this.settingsService.settingsLoaded().subscribeCompletion(this) { settingsLoaded(null) }
        this.settingsService.settingsError.subscribe(this) {
            settingsLoaded(it)
        }
        // The settings URL is resolved through the string resolver, so it can use parameters such
        // as V.ID.
        val _setting = this.stringResolverService.resolve(settingsUrl)
        this.settingsService.loadFromUrl(_setting)
        Logger.debug("Loading settings...")
    }
}
