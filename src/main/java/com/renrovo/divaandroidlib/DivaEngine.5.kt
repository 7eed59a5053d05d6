package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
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
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers

open class DivaEngine: DisposableBase() {
    /**
     * True for DivaEngineMulticam and any subclass of it, since this is a type check rather than a
     * stored flag.
     */
    val isMulticam: Boolean
        get() = this is DivaEngineMulticam

    /**
     * Every lateinit property below throws UninitializedPropertyAccessException if read before it
     * is assigned.
     */
    lateinit var configuration: DivaConfiguration
    lateinit var videoDataService: VideoDataService
    open lateinit var chaptersService: ChaptersService
    lateinit var chromecastService: ChromecastService
    lateinit var multistreamService: MultistreamService
    lateinit var entitlementService: EntitlementService
    open lateinit var highlightsService: HighlightsService
    open lateinit var televisionService: TelevisionService
    open lateinit var settingsService: SettingsService
    lateinit var advService: ADVService
    open lateinit var pitchService: PitchService
    lateinit var uiService: UIService
    lateinit var tokenizationService: TokenizationService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var googleAnalyticsService:GoogleAnalyticsService
    lateinit var stringResolverService: StringResolverService
    lateinit var errorService: ErrorService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    open lateinit var melmeTixService: MelmeTixService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var analyticService: AnalyticService
    open lateinit var customActionsService: CustomActionsService
    open lateinit var recommendationService: RecommendationService
    lateinit var multicamService: MulticamService
    lateinit var activityService: ActivityService
    lateinit var menuService: MenuService
    open lateinit var preferencesService: PreferencesService
    lateinit var pushService: PushService
    lateinit var socialService: SocialSharingService
    open lateinit var alertsService: AlertsService
    open lateinit var vocabularyService: VocabularyService
    open lateinit var daiService: DAIService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var multitrackAudioService: MultitrackAudioService
    open lateinit var retryService: RetryService

    private var exitAction: Boolean = false
    lateinit var errors: Errors

    private var pipelineDoneListener: PipelineDone? = null

    lateinit var deepLinkType: DeepLinkType

    private var deepLink: String? = null

    lateinit var videoSwitchTypeLast: VideoSwitchType

    private val handlers = DivaHandlers()

    /**
     * Deferred start step. For ACTIVITY it hands only the optional model to activityService. For
     * every other switch type it starts videoDataService and then mediaPlayerService with
     * newVideoData.
     */
    private class MediaplayerStart1(private val engine: DivaEngine, private val newVideoData: VideoDataModel, private val delayedVideoData: VideoDataModel?, private val drmData: DRMData, private val settings: SettingsModel) : Runnable {
        override fun run() {
            Logger.info(engine, "activity","MediaplayerStart1.run() - currentType: ${engine.videoSwitchTypeLast.name}")
            // videoSwitchTypeLast is lateinit, so if it is still unassigned when this runs, the
            // runnable throws UninitializedPropertyAccessException on the main thread.
            when(engine.videoSwitchTypeLast) {
                VideoSwitchType.ACTIVITY -> {
                    engine.activityService.switchToActivity(delayedVideoData)
                }
                else ->{
                    Logger.debug("start switching video [currentType: ${engine.videoSwitchTypeLast.name}]")
                    engine.videoDataService.start(newVideoData)
                    // settings.viewable comes from the snapshot taken at post time, while appId is
                    // read from settingsService when the runnable runs.
                    engine.mediaPlayerService.start(engine.settingsService.appId, newVideoData, settings.viewable, drmData)
                }
            }
        }
    }

    interface PipelineDone {
        fun invoke()
    }

    fun mediaplayerStart(model: VideoDataModel?, newVideoData: VideoDataModel, drmData: DRMData) {
        Logger.debug("Starting media player")

        // without settings nothing is started
        val settings = settingsService.settingData ?: return

        // In highlight mode, a missing model forces an absolute deep link. This is set before
        // posting, so the runnable and anything it starts already see it.
        if (highlightsService.isHighlightMode() && model == null) {
            deepLinkType = DeepLinkType.ABSOLUTE
        }
        // The start is posted to the main handler rather than run inline. videoSwitchTypeLast is
        // therefore read when the runnable runs, not now, while settings is captured at this
        // point.
        handlers.main.post(MediaplayerStart1(this, newVideoData, model ,drmData, settings))
    }

    fun pipelineDone() {
        // Does nothing when no listener is registered.
        pipelineDoneListener?.invoke()
    }

    fun setDeepLink(deepLink: String?) {
        this.deepLink = deepLink
    }

    fun setExitAction(exitAction: Boolean) {
        this.exitAction = exitAction
    }

    /**
     * Only one listener is kept. A new one replaces the previous one, and null clears it.
     */
    fun setPipelineDoneListener(pipelineDoneListener: PipelineDone?) {
        this.pipelineDoneListener = pipelineDoneListener
    }

}
