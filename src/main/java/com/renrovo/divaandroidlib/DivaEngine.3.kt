package com.renrovo.divaandroidlib

import androidx.fragment.app.FragmentActivity
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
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
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers

/**
 * Services are lateinit; reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
open class DivaEngine : DisposableBase() {

    lateinit var activityService: ActivityService
    open lateinit var alertsService: AlertsService
    lateinit var advService: ADVService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var analyticService: AnalyticService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var chaptersService: ChaptersService
    lateinit var chromecastService: ChromecastService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    open lateinit var customActionsService: CustomActionsService
    lateinit var customOverlayService: CustomOverlayService
    open lateinit var daiService: DAIService
    lateinit var entitlementService: EntitlementService
    lateinit var errorService: ErrorService
    /**
     * Set to true only by exit() and never reset within this class.
     */
    var exitAction = false
        private set

    open lateinit var highlightsService: HighlightsService
    open lateinit var melmeTixService: MelmeTixService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var menuService: MenuService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    open lateinit var multitrackAudioService: MultitrackAudioService
    var pipelineDoneListener: PipelineDone? = null
        private set
    open lateinit var pitchService: PitchService
    lateinit var pushService: PushService
    open lateinit var televisionService: TelevisionService
    open lateinit var preferencesService: PreferencesService
    open lateinit var recommendationService: RecommendationService
    open lateinit var retryService: RetryService
    open lateinit var settingsService: SettingsService
    lateinit var socialService: SocialSharingService
    lateinit var stringResolverService: StringResolverService
    lateinit var tokenizationService: TokenizationService
    lateinit var uiService: UIService
    open lateinit var vocabularyService: VocabularyService
    lateinit var videoDataService: VideoDataService

    /**
     * divaListener may be null, in which case the onExit and onEntitlementError callbacks are
     * skipped without notice.
     */
    lateinit var configuration: DivaConfiguration
        private set
    lateinit var handlers: DivaHandlers
        private set
    var videoSwitchTypeLast: VideoSwitchType? = null
        private set
    var errors: Errors? = null
        private set

    var deepLinkType: DeepLinkType? = null
        private set
    var deepLink: String? = null
        private set

    fun entitlementError(error: EntitlementService.Error) {
        // Playback is stopped and polling disabled before the error is reported and shown, so no
        // further video data arrives behind the dialog.
        mediaPlayerService.stop()
        videoDataService.canPoll(false)
        analyticService.trackErrorEntitlement(error.responseCode)
        // A response code of 403 sends "EntitlementError 403" here and looks up the translation
        // key "entitlementCode_403" below.
        convivaAnalyticsService.errorSend("EntitlementError ${error.responseCode}")
        // Actions 2 and 3 notify the listener once the error is dismissed
        if (error.action == 2 || error.action == 3) {
            errorService.error(
                vocabularyService.getTranslation("entitlementCode_${error.responseCode}"),
                vocabularyService.getTranslation("diva_error_button_ok"),
                {
                    // videoData is read when the dialog is dismissed, not when the error arrived,
                    // so it reflects any change in between.
                    configuration.divaListener?.onEntitlementError(error.responseCode, error.actionParameters, videoDataService.videoData)
                }
            )
        } else {
            // Other actions show the dialog with an empty button label and no callback, so
            // onEntitlementError is never called for them.
            errorService.error(vocabularyService.getTranslation("entitlementCode_${error.responseCode}"), "", null)
        }

        // Runs for every action, after the error dialog has been requested.
        exitVRModeIfNeeded()
    }

    fun exit () {
        exitAction = true
        // In EMBEDDED_MULTIVIDEO size the listener is not told, but exitAction is still set.
        if (uiService.playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO) {
            configuration.divaListener?.onExit()
        }
    }

    fun exitMulticamModeIfNeeded() {
        if (multicamService.multicamMode) {
            activityService.activity?.let {activity ->
                activityService.divaFragment?.let {diva ->
                    multicamService.multicamMode = false
                    // The cast throws ClassCastException if the activity is not a
                    // FragmentActivity, after multicamMode has already been set to false.
                    DivaEngineMulticam.close(this, activity as FragmentActivity, diva)
                }
            }
        }
    }

    interface PipelineDone {
        fun invoke()
    }

}
