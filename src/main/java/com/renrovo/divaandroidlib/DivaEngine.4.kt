package com.renrovo.divaandroidlib

import android.content.Context
import com.conviva.api.Client
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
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
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AdPhase
import com.renrovo.divaandroidlib.services.providers.AkamaiMediaAnalyticsProvider
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.CustomActionsProvider
import com.renrovo.divaandroidlib.services.providers.CustomOverlayProvider
import com.renrovo.divaandroidlib.services.providers.GoogleAnalitycsProvider
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.SocialSharingProvider
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.services.providers.TokenizationProvider
import com.renrovo.divaandroidlib.services.providers.VocabularyProvider
import com.renrovo.divaandroidlib.services.receiveChapterItems
import com.renrovo.divaandroidlib.services.receiveMediaPlayerDuration
import com.renrovo.divaandroidlib.services.receiveMediaPlayerTime
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Date

open class DivaEngine: DisposableBase() {

    private lateinit var configuration: DivaConfiguration

    lateinit var chromecastService: ChromecastService
    lateinit var uiService: UIService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var activityService: ActivityService
    lateinit var pitchService: PitchService
    lateinit var pushService: PushService
    lateinit var stringResolverService: StringResolverService
    lateinit var multicamService: MulticamService
    lateinit var advService: ADVService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var videoDataService: VideoDataService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var tokenizationService: TokenizationService
    lateinit var analyticService: AnalyticService
    lateinit var errorService: ErrorService
    lateinit var entitlementService: EntitlementService
    lateinit var socialService: SocialSharingService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var menuService: MenuService
    lateinit var multistreamService: MultistreamService
    lateinit var recommendationService: RecommendationService

    /**
     * Services are built in dependency order: each constructor or init receives only services
     * created above it. The configuration must already be assigned, because it is read here for
     * highlights, tracks, HDR and DAI parameters.
     */
    protected open fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
        Logger.debug("Initializing services")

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
        errorService = ErrorService(vocabularyService)
        stringResolverService = StringResolverProvider(context)
        settingsService = SettingsService(stringResolverService)
        uiService = UIService(activityService, playerSize)
        advService = ADVService(context, stringResolverService, analyticService)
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

        // This init needs settingsService, videoDataService and uiService, so it runs only after
        // all three exist.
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
        analyticOverlayService = AnalyticOverlayService(analyticService, uiService, activityService)

        multistreamService.init(settingsService, stringResolverService)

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
        multitrackAudioService = MultitrackAudioService(preferencesService, configuration.preferredAudioTrackName)
        ccTrackSelectionService = CCTrackSelectionService(preferencesService, configuration.preferredCCTrackName)
        customActionsService.init(stringResolverService, videoDataService)
        alertsService = AlertsService(stringResolverService)

        pitchService = PitchService(stringResolverService)
        daiService = DAIService(context, stringResolverService, analyticService, configuration.daiImaAdTagParameters)

        highlightsService = HighlightsService(configuration.highlightsMode)

        melmeTixService = MelmeTixService(context,
                MelmeTixService.Input(
                        playerSize = playerSize
                ),
                preferencesService.melmeTixAccessToken)
        recommendationService = RecommendationService(stringResolverService)
        televisionService = TelevisionService()

        // MelmeTix token changes are saved to preferences, so the next engine starts with the
        // latest token.
        disposables += melmeTixService.accessTokenChange.subscribe { preferencesService.setMelmeTixAccessToken(it) }
        disposables += uiService.playerSizeChange.subscribe {
            melmeTixService.setInput(melmeTixService.input.copy(playerSize = it))
        }

        // In highlights mode chapters are disabled. Items already held by pushService are applied
        // before subscribing, so they are not missed, and null updates are ignored.
        if (highlightsService.isHighlightMode) {
            chaptersService.disable()
            pushService.highlightsItems?.let { highlightsService.setHighlightsItems(it) }
            disposables += pushService.highlightsItemsChange.subscribe(this@DivaEngine) {
                it?.let { highlightsService.setHighlightsItems(it) }
            }
            disposables += highlightsService.highlightsErrorChangeEvent.subscribe(this@DivaEngine) { errorService.error(Errors.highlightsError()) }
            disposables += highlightsService.videoEndChangeEvent.subscribe(this@DivaEngine) { videoEnd() }
            // Seek requests arrive in absolute time. They are converted to player time only after
            // checkSeek accepts them, and null requests are ignored.
            disposables += highlightsService.requestSeekChangeEvent.subscribe(this@DivaEngine) {
                it?.let { time: Long ->
                    if (highlightsService.checkSeek(time)) {
                        val absTime = mediaPlayerService.timeAbsoluteToRelative(time)
                        mediaPlayerService.seekTo(absTime)
                    }
                }
            }
        }

        // Null or empty params add nothing to the resolver.
        configuration.params?.takeIf { it.any() }?.forEach { param ->
            stringResolverService.addCSParam(param.key, param.value)
        }

        // If settings data is missing, the video data passes through unchanged. Otherwise the
        // preferred source is picked twice with the same priority, tags and cast state; only the
        // HDR flag differs.
        videoDataService.setPreprocessor { newVideoData ->
            val data = settingsService.getSettingData()
            data?.let {
                // HDR settings are offered only when the preferred source (HDR allowed by configuration) is HDR10
                uiService.setHdrSettingsVisible(
                        it.let {
                            // This pass uses configuration.hdrMode alone and ignores
                            // uiService.hdrEnabled, so the HDR setting's visibility depends on
                            // configuration and available sources, not on the user's current
                            // toggle.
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
                newVideoData.preferredVideoSource = it.let {
                    // This pass uses the actual source and honours the user's toggle: HDR is
                    // requested only when both configuration.hdrMode and uiService.hdrEnabled are
                    // true.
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

        analyticService.addListener(object: AnalyticService.Listener() {
            override fun receive(event: AnalyticsPayload) {
                configuration.divaListener?.onAnalyticEvent(event)
            }
        })

        customActionsService.addListener(object: CustomActionsService.Listener() {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // The back press counts as handled only when the media screen layer returns true. A
        // missing wrapper or layer leaves it unhandled.
        activityService.onBackPressed.subscribe(this@DivaEngine) {
            activityService.playerWrapper?.mediaScreenLayer?.onBackButtonTap(it) == true
        }

        mediaPlayerService.stateChanged.subscribe(this@DivaEngine) {
            Logger.debug("MediaPlayer state changed: ${it.first.name} => ${it.second.name}")

            // Conviva is told the player is in the foreground only on a fresh move to PLAYING, not
            // when a saved state is being resumed.
            if (mediaPlayerService.stateToResume == null && it.second == State.PLAYING) {
                convivaAnalyticsService.foreground(advService.isAdPhase)
            }

            daiService.setMediaPlayerStatePaused(it.second != State.PLAYING)
            // a stop or pause within the last 500 ms of the video counts as its end
            if (it.second == State.STOPPED || it.second == State.PAUSED) {
                val currentTime = mediaPlayerService.currentTime
                // For example, with a duration of 60000 ms the threshold is 59500, so a pause at
                // 59600 ends the video. A zero current time, or a duration of 500 ms or less,
                // never ends it.
                val duration = mediaPlayerService.duration - 500
                if (currentTime > 0 && duration > 0 && currentTime >= duration) {
                    this@DivaEngine.videoEnd()
                }
            }
        }

        entitlementService.heartBeatErrorChange.subscribe(this@DivaEngine) {
            if (it != null) {
                // This is reached only with a non-null error, so playback is blocked before the
                // error is reported and any cast session is dropped.
                this@DivaEngine.mediaPlayerService.canPlay = (it == null)
                this@DivaEngine.entitlementError(it)

                if (mediaPlayerService.chromecastMode) {
                    chromecastService.disconnect()
                }
            }
        }

        pushService.chapterItemsChange.subscribe(this@DivaEngine) { receiveChapterItems(chaptersService, it) }
        mediaPlayerService.videoDurationUpdated().subscribe(this@DivaEngine) { newDuration ->
            receiveMediaPlayerDuration(chaptersService, mediaPlayerService.durationUntrimmed)
            // Everything after this point needs a drawable player. Chapters were already updated
            // above.
            if (!mediaPlayerService.safeToDraw) return@subscribe
            val duration = newDuration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(duration, maxTimeReach, currentTime)

            val totalDurationUntrimmed = mediaPlayerService.durationUntrimmed
            // Ad SDKs receive untrimmed progress only while the app is in the foreground. DAI
            // reads back the same progress that was given to advService.
            if (activityService.isForeground) {
                advService.setContentProgress(
                        VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, totalDurationUntrimmed)
                )
                daiService.videoProgress = advService.getContentProgress()
            }
        }

        mediaPlayerService.maxTimeReachChange.subscribe(this@DivaEngine) {
            if (!mediaPlayerService.safeToDraw) return@subscribe

            val duration = mediaPlayerService.duration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(duration, maxTimeReach, currentTime)
        }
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

            val time = mediaPlayerService.currentTimeAbsolute()
            if (!mediaPlayerService.safeToDraw && mediaPlayerService.duration > 0) return@subscribe
            receiveMediaPlayerTime(chaptersService, time, maxTimeReach)
            melmeTixService.setMediaPlayerTimeEpoch(time.time)
            highlightsService.setVideoTimeAbsoluteUpdated(mediaPlayerService.currentTimeAbsolute().time)

            recommendationService.visibilityManagement(currentTime, mediaPlayerService.duration, uiService.playerSize, highlightsService.isHighlightMode, videoDataService.getVideoData()?.streamingType)
        }
        // This second time subscription has no safeToDraw guard, so the resolver parameters update
        // on every tick. CurrentRelTime is in whole seconds: 83450 ms gives "83".
        mediaPlayerService.videoTimeUpdated().subscribe(this@DivaEngine) {
            val dateTime = mediaPlayerService.currentTimeAbsolute() ?: Date(0)
            stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(dateTime))
            stringResolverService.addParam("Run.CurrentRelTime", (mediaPlayerService.currentTime / 1000).toString())
        }

        // Skip mode is refreshed for every state, including connecting. Connecting then returns
        // early, so no reload happens until the state settles.
        disposables += chromecastService.connectionStateChange.subscribe(this@DivaEngine) {
            advService.updateSkipMode(it, multicamService.multicamMode, uiService.vrMode)
            when(it) {
                ChromecastConnectionState.connected -> {
                    mediaPlayerService.basicPlayer.pause()
                    analyticService.trackChromecastOpen()
                }
                ChromecastConnectionState.disconnected -> {
                    analyticService.trackChromecastClose()
                }
                ChromecastConnectionState.connecting -> return@subscribe
                else -> {}
            }

            // The current video data is reloaded from a deep copy with the retry count reset, so
            // the source is chosen again for the new cast state. Without loaded data nothing
            // happens.
            videoDataService.getVideoData()?.let {
                retryService.reset()
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }
        uiService.vrModeChanged.subscribeCompletion(this@DivaEngine) {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, it)
        }

        // Errors are cleared before the reload, so a failed retry can raise a fresh error. Without
        // loaded video data a retry does nothing.
        retryService.retryEvent.subscribe(this@DivaEngine) {
            errorService.clear()
            videoDataService.getVideoData()?.let {
                Logger.debug("Retrying to load video")

                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        // Alerts start and the retry count resets only once the player can draw and the app is in
        // the foreground.
        mediaPlayerService.safeToDraw().subscribe(this@DivaEngine) { safeToDraw ->
            if (safeToDraw && activityService.isForeground) {
                alertsService.start()
                retryService.reset()
            }
        }

        multitrackAudioService.preferredTrackNameChange.subscribe(this@DivaEngine) { audioTrackName ->
            mediaPlayerService.audioTrack = audioTrackName
            Logger.debug("Changing audio track to ${mediaPlayerService.audioTrack}")
        }
        // The current preference is applied right after subscribing, so the player starts with it
        // even if no change event ever fires. The CC track below follows the same pattern.
        mediaPlayerService.audioTrack = multitrackAudioService.preferredTrackName

        ccTrackSelectionService.ccTrackSelectedChange.subscribe(this@DivaEngine) { ccTrackId ->
            mediaPlayerService.ccTrack = ccTrackId
            Logger.debug("Changing CC track to $ccTrackId")
        }
        mediaPlayerService.ccTrack = ccTrackSelectionService.ccTrackSelected

        // This is the initial visibility. The preprocessor replaces it once video data is
        // processed.
        uiService.setHdrSettingsVisible(configuration.hdrMode)
        // Toggling HDR reprocesses the current video data so the preferred source is chosen again
        // with the new flag.
        disposables += uiService.hdrEnabledChange.subscribe {
            videoDataService.getVideoData()?.let {
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        disposables += advService.isAdPhaseChange.subscribe {
            // midroll ads are handled here only while not casting
            val canSwitchSourceOnDemand = listOf(
                    advService.adPhaseType == AdPhase.midroll,
                    chromecastService.connectionState == ChromecastConnectionState.disconnected
            ).all { it == true }

            // Any ad phase pauses the content, whether or not it is a midroll or a cast session is
            // active.
            if (advService.isAdPhase) {
                mediaPlayerService.pause(isAdPlaying = true)
            }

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
                    // Content playback and polling resume only when the ended phase was a midroll.
                    if (advService.adPhaseType == AdPhase.midroll) {
                        mediaPlayerService.play()
                        videoDataService.canPoll(true, false)
                    }
                }
            }
        }

        // While a DAI ad runs, seeking is blocked and settings, timeline and multistream overlays
        // are closed. Seeking is released when the ad ends.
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
            pitchService.setCamIdsActive(it.map { it.camId }.filterNotNull())
        }

        // When chapters arrive on on-demand or async-live streams, a position before the first
        // chapter's timeCodeIn is moved forward to it. Only the first chapter is checked, and
        // live-sync streams are never moved.
        disposables += chaptersService.allChaptersChange.subscribe(this@DivaEngine) {
            if (mediaPlayerService.safeToDraw) {
                val currentChapterStart = it.chapters.firstOrNull()?.timeCodeIn
                if (currentChapterStart != null) {
                    if ((mediaPlayerService.streamingType == StreamingType.ON_DEMAND || mediaPlayerService.streamingType == StreamingType.LIVE_ASYNC) &&
                            mediaPlayerService.currentTimeAbsolute().time < currentChapterStart.time) {
                        mediaPlayerService.seekToDate(currentChapterStart, 0)
                    }
                }
            }
        }

        // A null chapter removes the title parameter, so a stale title is never resolved.
        disposables += chaptersService.currentChapterChange.subscribe(this@DivaEngine) {
            if (it == null) {
                stringResolverService.removeParam("v.currentChapterTitle")
            } else {
                stringResolverService.addParam("v.currentChapterTitle", it.title)
            }
            pushService.updateCurrentChapter(it)
        }

        disposables += mediaPlayerService.basicPlayer.metadataEvent.subscribe(this@DivaEngine) {
            daiService.videoStreamPlayer.exoplayerMetadataReceive(it)
        }

        disposables += googleAnalyticsService.firebaseEvent.subscribe {
            configuration.divaListener?.onFirebaseEvent(it)
        }

        // Video tracking is suppressed while a DAI ad is active, so ad playback is not reported as
        // content.
        disposables += mediaPlayerAnalyticsService.videoTrackingEvent.subscribe {
            if (!daiService.adActive) {
                analyticService.trackVideo(it.first, it.second, it.third)
            }
        }

        // Entering VR resumes playback that was paused. Leaving VR does not change playback state.
        disposables += uiService.vrModeChanged.subscribe {
            if (mediaPlayerService.state == State.PAUSED && it) {
                mediaPlayerService.play()
            }
            melmeTixService.setInput(melmeTixService.input.copy(vr = it))
        }

        // The current multicam mode is applied before subscribing, so the player matches it
        // without waiting for a change.
        mediaPlayerService.setMulticamMode(multicamService.multicamMode)

        disposables += multicamService.multicamModeChanged.subscribe {
            mediaPlayerService.setMulticamMode(it)
        }

        disposables += mediaPlayerService.streamingTypeChanged.subscribe {
            melmeTixService.setInput(melmeTixService.input.copy(isLive = it == StreamingType.LIVE_SYNC))
        }

        disposables += errorService.onError.subscribe {
            melmeTixService.setInput(melmeTixService.input.copy(hasError = it != null))
        }


        // Hiding recommendations resumes playback. Showing them ends the analytics video and
        // session before the layers close.
        disposables += recommendationService.visibilityChange.subscribe(this@DivaEngine) {
            mediaPlayerService.receiveRecommendationState(it)
            if (!it) mediaPlayerService.play() else {
                akamaiMediaAnalyticsService.endVideo()
                convivaAnalyticsService.videoEnd()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                uiService.setEnhancedTimelineDetailsVisibility(false)
                akamaiMediaAnalyticsService.close()
                convivaAnalyticsService.sessionStop()
            }
        }
    }

}
