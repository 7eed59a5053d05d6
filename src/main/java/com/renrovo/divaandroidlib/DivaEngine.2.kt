package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import com.renrovo.divaandroidlib.web.Http

/**
 * Base engine that owns every service and tears them down on close. It is built only by subclasses
 * because the constructor is protected.
 */
open class DivaEngine protected constructor() : DisposableBase() {
    /*
    ********
    ********    INTERNAL PROPERTY
    ********
    */

    lateinit var entitlementService: EntitlementService
    /**
     * Set together with deepLink by deepLinkToAlert, and always ABSOLUTE there.
     */
    private var deepLinkType: DeepLinkType? = null
    private var deepLink: String? = null

    /*
    ********
    ********    PRIVATE PROPERTY
    ********
    */

    private var exitAction = false
    private val handlers = DivaHandlers()

    /*
    ********
    ********   RESERVED PROPERTY
    ********
    */

    lateinit var activityService: ActivityService
    lateinit var menuService: MenuService
    lateinit var analyticService: AnalyticService
    lateinit var socialService: SocialSharingService
    lateinit var uiService: UIService

    lateinit var videoDataService: VideoDataService
    lateinit var stringResolverService: StringResolverService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var advService: ADVService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var tokenizationService: TokenizationService
    lateinit var chromecastService: ChromecastService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var multicamService: MulticamService
    lateinit var errorService: ErrorService

    /*
    ********
    ********
    ********    BACKGROUND
    ********
    ********
    */
    fun backgroundPause(isBackground: Boolean) {
        // Once exitAction is set, pausing does nothing at all, so no service is told about the
        // transition.
        if (exitAction) return
        advService.background(isBackground)
        mediaPlayerService.goingToBackground(isBackground)
        akamaiMediaAnalyticsService.goInBackground(isBackground)
        pushService.backgroundPause()
        multistreamService.stopPolling()
        chromecastService.background()
        entitlementService.heartBeatStop()

        // These steps run only when isBackground is false, even though the method is named for
        // pausing.
        if (!isBackground) {
            convivaAnalyticsService.background()
            val currentPlayer = mediaPlayerService.currentPlayer
            if (currentPlayer is ChromecastPlayer)
                analyticService.trackChromecastBackground()
            retryService.reset()
            alertsService.stop()
            melmeTixService.input = melmeTixService.input.copy(isFromBackground = true)
        }
    }

    /**
     * A true skipTracking suppresses the Chromecast foreground event, the Conviva foreground call
     * and the restart of alerts and MelmeTix.
     */
    fun backgroundResume(skipTracking: Boolean) {
        val me = this

        advService.foreground()
        val currentPlayer = mediaPlayerService.currentPlayer
        if (currentPlayer is ChromecastPlayer && !skipTracking)
            analyticService.trackChromecastForeground()

        akamaiMediaAnalyticsService.resumeFromBackground()
        // Conviva is told about the foreground only when tracking is wanted and playback is not
        // meant to come back paused.
        if (!skipTracking &&
            mediaPlayerService.stateToResume != State.PAUSED) {
            convivaAnalyticsService.foreground(advService.isAdPhase)
        }
        pushService.backgroundResume()
        multistreamService.resume()
        chromecastService.foreground()

        // The heartbeat resumes only if it is enabled and the player has no error, so a failed
        // stream is not kept alive.
        if (entitlementService.heartBeatEnabled && mediaPlayerService.error == null)
            entitlementService.heartBeatResume()

        // While an ad is playing, the content player is left alone.
        if (!advService.isAdPhase) {
            mediaPlayerService.resumedFromBackground(skipTracking, multicamService.multicamMode)
        }

        // Multicam engines never restart alerts or clear the MelmeTix background flag.
        if (!skipTracking && me !is DivaEngineMulticam
            && !advService.isAdPhase) {
            alertsService.start()
            melmeTixService.input = melmeTixService.input.copy(isFromBackground = false)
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
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // 'Z' is a literal, and the GMT zone makes it correct.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        // seekTime is read as epoch milliseconds. For example, 0 formats as
        // "1970-01-01T00:00:00Z". A negative value clears the link.
        if (alert.seekTime >= 0) {
            deepLink = dateFormat.format(Date(alert.seekTime))
        } else {
            deepLink = null
        }
        // The type is set even when deepLink was cleared to null.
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
        // Outstanding HTTP requests are cancelled before any service is disposed.
        Http.cancelAllRequest()

        // The engine unsubscribes from service events before disposing those services, so teardown
        // does not call back into it.
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this)
        ccTrackSelectionService.ccTrackSelectedChange.unsubscribe(this)
        entitlementService.heartBeatErrorChange.unsubscribe(this)
        retryService.retryEvent.unsubscribe(this)
        mediaPlayerService.safeToDraw().unsubscribe(this)
        uiService.vrModeChanged.unsubscribe(this)

        customOverlayService.dispose()
        activityService.onBackPressed.unsubscribe(this)
        activityService.dispose()
        analyticService.dispose()
        stringResolverService.dispose()
        settingsService.dispose()
        advService.dispose()
        videoDataService.dispose()
        akamaiMediaAnalyticsService.dispose()
        akamaiMediaAnalyticsService.dispose()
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
        // The base disposal runs last, after every service has been released.
        super.dispose()
    }

    fun divaClose() {
        // A running ad is stopped and disposed before the video component closes.
        if (advService.isAdPhase) {
            advService.stop()
            advService.dispose()
        }
        videoComponentClose()
        // Handlers are released before the services they might call.
        handlers.dispose()
        disposeServices()
        // Only a standalone engine, not multicam or embedded multivideo, forces a GC and reports
        // allocations. Exceptions are printed, not rethrown, so closing still completes.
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
}
